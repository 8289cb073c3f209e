package org.cocos2dx.base;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Opens a file chooser for a page's file input. The answer comes back through
 * GameActivity.onActivityResult to the callback kept in the web view.
 */
public class GameWebChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 1;
    private final GameWebView webView;

    public GameWebChromeClient(GameWebView webView) {
        this.webView = webView;
    }

    // Called by the WebView for a page's file input.
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        webView.setmUploadMessage(uploadMsg);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        AppInterface.getActivity().startActivityForResult(
                Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE);
    }
}
