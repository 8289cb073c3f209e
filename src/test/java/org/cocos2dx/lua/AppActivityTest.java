/*
 * Robolectric tests that start AppActivity and drive it the way the script would, through
 * AppInterface.call, then check the views, permission requests and log lines that result. The
 * engine bridge and channel SDK classes used here log each call under the lua-bridge and
 * channel-sdk tags, so the logged helper counts those lines to see what was sent. call runs the
 * main looper after each action, so work that handlers post with runOnUiThread has finished before
 * the asserts. Each test starts its own activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;

import org.cocos2dx.base.AppInterface;
import org.cocos2dx.base.GameWebChromeClient;
import org.cocos2dx.base.GameWebView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Flag the activity must set on the decor view to hide the navigation bar. Tests mask it out,
     * so other flags on the view do not matter.
     */
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Before
    public void forceNavigationBar() {
        // Setting this system property to 0 makes the emulated device report no hardware
        // navigation keys, so there is an on-screen bar for the activity to hide.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
    }

    private static AppActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the activity is fully shown
        // before a test touches it.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static String call(String action_name, String arg, String arg2) {
        String result = AppInterface.call(action_name, arg, arg2);
        // enter_game and close_webview only post their work to the UI thread and return at once.
        // Running the queued tasks here lets the asserts see their effect.
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Counts rather than checks, so a test can tell a single log line from a repeat. Matching is
     * by substring, so "bugly init" also matches "bugly init repeat".
     */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startShowsTheGameAndSetsUpCrashReportingOnce() {
        AppActivity activity = start();

        FrameLayout content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertSame(activity, AppInterface.getActivity());
        // The channel and the init flag are already set by start, before any test code runs.
        assertEquals("quick", activity.bugly_channel);
        assertTrue(activity.is_init_bugly);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & HIDE_NAVIGATION) != 0);

        // Runs the init a second time after start has already run it.
        activity.initBugly("android_common", "quick");
        assertEquals(1, logged("game-activity", "bugly init repeat"));
        // "bugly init" once, and the repeat.
        assertEquals(2, logged("game-activity", "bugly init"));
    }

    @Test
    public void configFileIsReadAndBadJsonLeavesStartUpGoing() throws Exception {
        // The app's own external files folder, where start-up reads config.txt.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        FileWriter writer = new FileWriter(new File(dir, "config.txt"));
        writer.write("{\"countly_report_url\":\"http://localhost/report\"}\n");
        writer.close();
        start();
        assertEquals(1, logged("game-activity", "countly_report_url = http://localhost/report"));

        writer = new FileWriter(new File(dir, "config.txt"));
        writer.write("not json\n");
        writer.close();
        // Text that is not JSON must not stop onCreate: the activity still reaches crash-reporting
        // init.
        assertTrue(start().is_init_bugly);
    }

    @Test
    public void getPackageInfoAnswersFromPackageAndStrings() throws Exception {
        start();
        // The handler answers with a JSON string, built from the test package's version, meta-data
        // and string resources.
        JSONObject info = new JSONObject(call("get_package_info", "", ""));
        assertEquals(20, info.getInt("version"));
        assertEquals("20", info.getString("vername"));
        assertEquals("quick", info.getJSONObject("config").getString("agent_id"));
        assertEquals("http://127.0.0.1:8080/", info.getJSONObject("config").getString("init_url"));
        // assertEquals compares with Integer 1, so game_id must be stored as an int, not as the
        // text "1".
        assertEquals(1, info.get("game_id"));
        assertEquals("product-key", info.getString("sub_id"));
    }

    @Test
    public void agentPopPrivacyAnswersTrueForYh2() {
        start();
        // This action answers through a script callback, not its return value, so its result is
        // read from the bridge log.
        assertEquals("", call("agent_pop_privacy", "", ""));
        assertEquals(1, logged("lua-bridge", "call_pop_privacy"));
        assertEquals(1, logged("lua-bridge", "\"result\":\"true\""));
    }

    @Test
    public void reqPermissionAsksOnlyWithChannel() throws Exception {
        AppActivity activity = start();
        call("req_permission", "", "");
        // Both permissions named in requestPermission go out together in a single request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        activity = start();
        // Removing the xt_ch meta-data after start leaves no channel when the handler runs, and
        // the handler must then ask for nothing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("xt_ch");
        call("req_permission", "", "");
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void sendUserInfoReportsTheRoleWithCreateFlag() throws Exception {
        start();
        JSONObject role = new JSONObject();
        // Each field the handler reads gets a distinct value, so the log shows which setter each
        // one fed.
        for (String key : new String[]{"zone_id", "server_name", "role_name", "role_id", "role_level",
                "vip_level", "money_yb", "party_name", "role_createtime", "party_id", "gender", "prof",
                "professional"}) {
            role.put(key, key + "-value");
        }
        // data_type "0" reports create=true and "1" reports create=false, as the asserts below
        // check.
        role.put("data_type", "0");
        call("send_user_info", role.toString(), "");
        role.put("data_type", "1");
        call("send_user_info", role.toString(), "");
        role.remove("prof");
        call("send_user_info", role.toString(), "");

        // GameRoleInfo prints its values in the order they were set, so zone_id as serverID comes
        // first and server_name as serverName second.
        assertEquals(1, logged("channel-sdk", "create=true {serverID=zone_id-value, serverName=server_name-value"));
        assertEquals(1, logged("channel-sdk", "create=false"));
        // The role missing "prof" reports nothing.
        assertEquals(2, ShadowLog.getLogsForTag("channel-sdk").size());
    }

    @Test
    public void enterGameHidesTheNavigationBarAgain() {
        AppActivity activity = start();
        // Clears every UI flag, so the check below can pass only if enter_game sets the hide bit
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        assertEquals("", call("enter_game", "", ""));
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & HIDE_NAVIGATION) != 0);
    }

    @Test
    public void unknownActionAndFailingHandlerGiveEmptyAndLog() {
        start();
        assertEquals("", call("no_such_action", "", ""));
        assertEquals(1, logged("app-interface", "unknown action no_such_action"));
        // The url is fine but arg2 is not JSON. The JSONObject constructor throws inside the
        // handler, and call turns that into an empty answer and a log line.
        assertEquals("", call("open_webview", "http://localhost/", "not json"));
        assertEquals(1, logged("app-interface", "action open_webview failed"));
    }

    private static GameWebView webView(AppActivity activity) {
        // The game's frame layout is the first child of the window content, and web views are
        // added into it.
        FrameLayout game = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < game.getChildCount(); i++) {
            if (game.getChildAt(i) instanceof GameWebView) {
                return (GameWebView) game.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void openWebViewShowsItSizedWithBackButtonAndLoadsTheUrl() {
        AppActivity activity = start();
        // is_need_back_btn 1 adds the button, and screen_width and screen_height set the view's
        // size.
        call("open_webview", "http://localhost/a", "{\"is_need_back_btn\":1,\"screen_width\":800,\"screen_height\":600}");
        GameWebView view = webView(activity);
        assertEquals(800, view.getLayoutParams().width);
        assertEquals(600, view.getLayoutParams().height);
        assertEquals("http://localhost/a", shadowOf(view).getLastLoadedUrl());
        FrameLayout game = (FrameLayout) view.getParent();
        // The button is added right after the view, so it is the layout's second child.
        assertEquals("返回", ((Button) game.getChildAt(1)).getText().toString());

        // Opening again while the view is open reuses the same view and adds no second button, but
        // the new url still loads.
        call("open_webview", "http://localhost/b", "{}");
        assertSame(view, webView(activity));
        assertEquals(2, game.getChildCount());
        assertEquals("http://localhost/b", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughHistoryAndEveryOtherWayCloses() {
        AppActivity activity = start();
        call("open_webview", "http://localhost/a", "{}");
        GameWebView view = webView(activity);
        // With no sizes in arg2, the view falls back to 1280 by 720.
        assertEquals(1280, view.getLayoutParams().width);
        assertEquals(720, view.getLayoutParams().height);
        // Without is_need_back_btn there is no button, so the view is alone in the layout.
        assertEquals(1, ((FrameLayout) view.getParent()).getChildCount());
        // Two history entries give the view a page to go back to.
        shadowOf(view).pushEntryToHistory("http://localhost/a");
        shadowOf(view).pushEntryToHistory("http://localhost/b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back with history steps the page back and keeps the view open. Once no history is left,
        // the next back closes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertSame(view, webView(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(webView(activity));

        call("open_webview", "http://localhost/a", "{}");
        assertTrue(view != webView(activity));
        // Any key other than back closes the view outright.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNull(webView(activity));

        call("open_webview", "http://localhost/a", "{\"is_need_back_btn\":1}");
        FrameLayout game = (FrameLayout) webView(activity).getParent();
        // The back button closes the view and removes itself as well, leaving the layout empty.
        game.getChildAt(1).performClick();
        assertEquals(0, game.getChildCount());

        call("open_webview", "http://localhost/a", "{}");
        call("close_webview", "", "");
        assertNull(webView(activity));
        // Each of the four closes (back key, menu key, button and close_webview) told the script
        // once.
        assertEquals(4, logged("lua-bridge", "call_close_webview"));
    }

    @Test
    public void fileChooserAnswersThePageWithThePickedUriOrNull() {
        AppActivity activity = start();
        call("open_webview", "http://localhost/a", "{}");
        // The chrome client is the one that GameWebView's constructor installed.
        GameWebChromeClient client = (GameWebChromeClient) shadowOf(webView(activity)).getWebChromeClient();
        final Uri[] received = new Uri[1];
        ValueCallback<Uri> callback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                received[0] = value;
            }
        };
        Uri picked = Uri.parse("content://files/1");
        // openFileChooser keeps the callback in the web view and starts the chooser for a result
        // under FILECHOOSER_RESULTCODE.
        client.openFileChooser(callback, "", "");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameWebChromeClient.FILECHOOSER_RESULTCODE, request.requestCode);
        // An OK result with data delivers that Uri to the page's callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0]);

        client.openFileChooser(callback, "", "");
        request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick delivers null, which overwrites the earlier Uri, so the page learns
        // that nothing was chosen.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }
}
