/*
 * Hosts the game on top of the Cocos2d-x activity: it sets up a full-screen window with the
 * navigation bar hidden, reads the platform channel from resources for crash reporting, and
 * forwards each lifecycle event and activity result to AppInterface after the base class has
 * handled it. An in-game web view can be laid over the game's frame layout. The webView field is
 * null whenever no web view is open, and it decides how back keys and file-chooser results are
 * handled. Bugly crash reporting starts in onStart, using the channel read in onCreate, and the
 * navigation bar is hidden again at each point where it may have come back.
 */
package org.cocos2dx.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.tencent.bugly.crashreport.CrashReport;
import com.veldalia.hmdzy2.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
    /**
     * Null while no web view is shown; openWebView sets it, and closeWebView or the web view's
     * close callback clears it, so key handling and activity results check it first.
     */
    private GameWebView webView = null;
    protected AppInterface appInterface;
    private native static String getBuglyVersion();
    /**
     * Cleared in onCreate on Android 5.1 (API 22) and below; it stays true on newer systems, or if
     * the package lookup in onCreate throws before reaching that check.
     */
    public Boolean is_open_jpush = true;
    /**
     * Guards against starting crash reporting twice, since onStart runs every time the activity
     * returns to the foreground.
     */
    public Boolean is_init_bugly  = false;

    /**
     * Filled from the platform string resource in onCreate and read in onStart; it stays empty if
     * the package lookup fails first, which sends Bugly the common package name.
     */
    public String bugly_channel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before the window's content is set, so the window setup
        // must run ahead of super.onCreate.
        Init();
        super.onCreate(savedInstanceState);
        appInterface = AppInterface.onCreate(this);

        Log.e("game-activity", "onCreate " + android.os.Process.myTid());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConfig.init(this);
        try
        {
            PackageManager manager = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            int version_code = info.versionCode;
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            bugly_channel = getString(R.string.platform);
            String value = appInfo.metaData.getString("config.countly_report_url");
            String value2 = appInfo.metaData.getString("config.countly_upload_url");


            try {
                // Only the first line of config.txt in the app's external files folder is read,
                // and it is parsed as one JSON object; a missing file, a null folder or bad JSON
                // ends in the empty catch below, so startup carries on.
                BufferedReader file_reader = new BufferedReader(new FileReader(getExternalFilesDir(null).getPath() + "/config.txt"));
                String Line = file_reader.readLine();
                file_reader.close();
                String countly_report_url;
                boolean local_report_enable;
                if (Line != null && Line.length() > 0) {
                    JSONObject local_config = new JSONObject(Line);
                    if (local_config.has("countly_report_url")) {
                        countly_report_url = local_config.getString("countly_report_url");
                        Log.d("game-activity", "countly_report_url = " + countly_report_url);
                        if (countly_report_url != null && countly_report_url.length() > 0) {
                        }
                    }
                    if (local_config.has("countly_upload_url")) {
                        countly_report_url = local_config.getString("countly_upload_url");
                        Log.d("game-activity", "countly_upload_url = " + countly_report_url);
                        if (countly_report_url != null && countly_report_url.length() > 0) {
                        }
                    }
                    if (local_config.has("switch_list")) {
                        JSONObject switch_list = local_config.getJSONObject("switch_list");
                        if (switch_list != null && switch_list.has("countly_report")) {
                            local_report_enable = switch_list.getBoolean("countly_report");
                            Log.d("game-activity", "local_report_enable = " + local_report_enable);
                        }
                    }
                }
            }
            catch(Exception ex) {
            }

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                is_open_jpush = false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void Init(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        HideBottomUIMenu();
    }

    /**
     * Starts from the system's config_showNavigationBar value and lets the qemu.hw.mainkeys
     * property override it: "1" (hardware keys present) forces false and "0" forces true. When
     * that resource isn't found, a device without a permanent menu key is assumed to have an
     * on-screen bar.
     */
    public boolean HasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = GetNavBarOverride();

            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }

            return hasNav;
        }
        else {
            return !(ViewConfiguration.get(context).hasPermanentMenuKey());
        }
    }

    // Reads the hidden system property that can force the navigation bar on ("0") or off ("1").
    private static String GetNavBarOverride() {
        String sNavBarOverride = null;
        // Below KitKat the property is never read, so null comes back and the resource value
        // stands.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }

    /**
     * Does nothing on devices reported as having no navigation bar, or on API 11 and below.
     * Visibility flags do not stick on their own, so this is called again from Init, onStart,
     * onResume and onEnterGame.
     */
    protected void HideBottomUIMenu() {
        if (HasNavBar(getApplicationContext())) {
            // On API 12 to 18 only the hide-navigation flag is used, and the bar comes back on the
            // next touch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                // IMMERSIVE keeps the bars hidden while the user plays, and the LAYOUT_* flags
                // with LAYOUT_STABLE let the game draw under the bars without a relayout when they
                // show.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * A second call only logs. The false argument to initCrashReport turns off the library's debug
     * mode.
     */
    public void initBugly(String packageName, String channel) {
        if (is_init_bugly) {
            Log.e("game-activity", "bugly init repeat");
        } else {
            is_init_bugly = true;
            Context context = getApplicationContext();


            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppPackageName(packageName);
            strategy.setAppChannel(channel);
            strategy.setAppVersion("3.3.3");

            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
            Log.e("game-activity", "bugly init");
        }
    }

    public void onGLKeyDown(int keyCode, final KeyEvent event) {

    }
    public void onEnterGame() {
        Log.e("game-activity", "onEnterGame..");
        HideBottomUIMenu();
    }

    @Override
    protected void onStart() {
        if (!is_init_bugly) {
            // The package name depends on whether the channel starts with "y": "youlongx" gives
            // indexOf 0 and becomes android_ying_yong_bao, while "quick" or an empty channel gives
            // -1 and becomes android_common.
            initBugly(bugly_channel.indexOf("y") == 0 ? "android_ying_yong_bao" : "android_common", bugly_channel);
        }

        super.onStart();
        AppInterface.onStart();

        HideBottomUIMenu();
    }

    @Override
    protected void onPause() {
        Log.i("game-activity", "onPause ");
        super.onPause();
        AppInterface.onPause();
    }

    @Override
    protected void onResume() {
        Log.i("game-activity", "onResume ");
        super.onResume();
        AppInterface.onResume();
        HideBottomUIMenu();
    }

    @Override
    protected void onRestart() {
        Log.i("game-activity", "onRestart ");
        super.onRestart();
        AppInterface.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppInterface.onStop();
        Log.i("game-activity", "onStop ");
    }

    @Override
    protected void onDestroy() {
        Log.i("game-activity", "onDestroy " + android.os.Process.myTid());
        super.onDestroy();
        AppInterface.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("game-activity", "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only file-chooser results go to the open web view's upload callback. A cancelled pick or
        // a missing intent passes null, which ends the page's pending file request.
        if (null != webView && requestCode == GameWebChromeClient.FILECHOOSER_RESULTCODE) {
            ValueCallback<Uri> mUploadMessage = webView.getmUploadMessage();
            if (null != mUploadMessage) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
            }
        }
        // Every result, including the file-chooser one, is also forwarded to AppInterface.
        AppInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        // Without a web view, the base activity handles keys as usual.
        if (null == webView) {
            return super.onKeyDown(keyCode, event);
        }
        // While a web view is open, every key is consumed: back steps through its history, and any
        // other key, or back with no history left, closes it.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
        } else {
            closeWebView();
        }
        return true;
    }

    /**
     * Work is posted to the UI thread because views may only be created and changed there.
     */
    public void openWebView(final String url, final JSONObject json_obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean is_need_back_btn = false;
                try {
                    // Each option is read separately, so a missing or non-numeric key keeps its
                    // default (no back button, 1280 by 720) without losing the other options.
                    is_need_back_btn = json_obj.getInt("is_need_back_btn") == 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int WIDTH = 1280;
                int HEIGHT = 720;
                try {
                    WIDTH = json_obj.getInt("screen_width");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    HEIGHT = json_obj.getInt("screen_height");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An existing web view is reused, so size and close callback are set only when it
                // is first created; a later call with other screen sizes keeps the first ones.
                if (webView == null) {
                    webView = new GameWebView(AppInterface.getActivity());
                    webView.setViewParams(WIDTH, HEIGHT);
                    webView.setCloseCallbck(new ICloseWebViewCallback() {
                        @Override
                        public void onClose() {
                            try {
                                appInterface.onCloseWebview("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clearing the field lets the next openWebView build a fresh view.
                            webView = null;
                        }
                    });
                }
                // The view is opened over the game's frame layout before the URL is loaded into
                // it.
                webView.open(mFrameLayout, is_need_back_btn);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Does nothing when no web view is open. Clearing the field returns key handling to the base
     * activity.
     */
    public void closeWebView() {
        if (webView != null) {
            webView.close();
            webView = null;
        }
    }
}
