package org.cocos2dx.base;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game script's way into Java. The script calls the static call method through the engine's
 * bridge with an action name, and the handler registered under that name answers.
 */
public class AppInterface {
    private static AppInterface instance = null;
    private static final HashMap<String, IHandler> handlers = new HashMap<String, IHandler>();
    public GameActivity _activity;

    public static AppInterface onCreate(GameActivity activity) {
        instance = new AppInterface();
        instance._activity = activity;
        registerHandler("get_package_info", new HandleGetPackageInfo());
        // arg is the url, arg2 the JSON object that openWebView reads.
        registerHandler("open_webview", new IHandler() {
            @Override
            public String handle(AppInterface ai, String action_name, String arg, String arg2) throws Exception {
                ai._activity.openWebView(arg, new JSONObject(arg2));
                return "";
            }
        });
        // close_webview and enter_game run on the UI thread.
        IHandler onUiThread = new IHandler() {
            @Override
            public String handle(final AppInterface ai, final String action_name, String arg, String arg2) {
                ai._activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action_name.equals("close_webview")) {
                            ai._activity.closeWebView();
                        } else {
                            ai._activity.onEnterGame();
                        }
                    }
                });
                return "";
            }
        };
        registerHandler("close_webview", onUiThread);
        registerHandler("enter_game", onUiThread);
        return instance;
    }

    public static GameActivity getActivity() {
        return instance._activity;
    }

    public static void registerHandler(String action_name, IHandler handler) {
        handlers.put(action_name, handler);
    }

    /**
     * Called by the script. An unknown action, or a handler that throws, is logged and gives "".
     */
    public static String call(String action_name, String arg, String arg2) {
        IHandler handler = handlers.get(action_name);
        if (handler == null) {
            Log.e("app-interface", "unknown action " + action_name);
            return "";
        }
        try {
            return handler.handle(instance, action_name, arg, arg2);
        } catch (Exception e) {
            Log.e("app-interface", "action " + action_name + " failed", e);
            return "";
        }
    }

    /**
     * Calls the script's global function callback_name with {"arg": arg, "result": result}.
     */
    public static void jsonCallback(String callback_name, String arg, String result) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("arg", arg);
        data.put("result", result);
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callback_name, new JSONObject(data).toString());
    }

    public void onCloseWebview(final String arg) {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                jsonCallback("call_close_webview", arg, "");
            }
        });
    }

    public static void onStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onRestart() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
        instance = null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
