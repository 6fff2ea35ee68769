// Stand-in for the cocos2d-x Lua engine's bridge: there is no Lua state here, so each call is
// written to android.util.Log (tag Cocos2dxLuaJavaBridge) for a run or a test to read what Lua
// would have received.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * The engine's native version returns int; these return nothing.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + ": " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
    }
}
