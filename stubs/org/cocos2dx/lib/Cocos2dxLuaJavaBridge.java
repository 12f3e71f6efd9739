// Stand-in for the cocos2d-x engine's Lua bridge (the engine and Lua are not rebuilt): it logs the
// handle and the string that Lua would receive, so a run shows them.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, luaFunctionId + ":" + value);
	}
}
