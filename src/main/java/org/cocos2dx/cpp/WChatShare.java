/*
 * Holds the one WeChat client the app shares: api stays null until Init builds it for the given
 * activity and registers the app id with WeChat, which AppActivity does in onCreate.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WChatShare {
	protected static String LogFlag = "WChatShareLog";
	protected static String AppId = "YOUR_WX_APP_ID";
	
	// WXEntryActivity hands WeChat's intents to this api.
	public static IWXAPI api;
	
	public static void Init(Activity act)
	{
		Log.i(WChatShare.LogFlag, "----call WChatShare.Init");
		api = WXAPIFactory.createWXAPI(act, AppId);
		api.registerApp(AppId);
	}
}
