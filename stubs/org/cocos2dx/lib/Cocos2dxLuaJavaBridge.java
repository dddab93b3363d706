/*
 * Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua VM here,
 * so it logs the Lua function id and the string that Lua would get.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void retainLuaFunction(int luaFunctionId) {
        Log.d(TAG, "retainLuaFunction " + luaFunctionId);
    }

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, luaFunctionId + " " + value);
    }
}
