/*
 * Shows web content in a view that open adds to a given FrameLayout, centred and at the size last
 * passed to setViewParams, with an optional back button pinned top-left. close removes the view
 * and the button, then tells the callback set by setCloseCallbck. The constructor installs the
 * chrome client, which stores a page's file-upload callback here through setmUploadMessage. The
 * activity can then answer that callback later by reading it back with getmUploadMessage.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * In-game web view, shown centred over the game at a set size, with an optional back button that
 * closes it.
 */
public class GameWebView extends WebView {
    /**
     * Layout size read by open. Both stay 0 until setViewParams is called, so setViewParams must
     * come before open.
     */
    private int width;
    private int height;
    /**
     * Set only by an open that asks for a button, so close knows whether there is a button to take
     * out of the parent.
     */
    private Button backButton = null;
    private ICloseWebViewCallback closeCallback;
    private ValueCallback<Uri> mUploadMessage = null;

    public GameWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Links open inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new GameWebChromeClient(this));
    }

    public void setViewParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCloseCallbck(ICloseWebViewCallback callback) {
        closeCallback = callback;
    }

    /**
     * Adds the view to parent once; opening an open view adds nothing.
     */
    public void open(FrameLayout parent, boolean need_back_btn) {
        if (getParent() != null) {
            return;
        }
        // The size is copied from the fields at this moment, so calling setViewParams on a view
        // that is already open does not resize it.
        parent.addView(this, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        if (need_back_btn) {
            backButton = new Button(getContext());
            backButton.setText("返回");
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            parent.addView(backButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
    }

    public void close() {
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
        if (backButton != null) {
            parent.removeView(backButton);
        }
        // The callback runs only after both views have left the parent, so it sees the web view
        // already closed.
        closeCallback.onClose();
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }
}
