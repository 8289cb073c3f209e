/*
 * Stand-in for the cocos2d-x engine's bridge from Java to the Lua script, which is not built here:
 * it logs the call that the script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("lua-bridge", luaFunctionName + " " + value);
    }
}
