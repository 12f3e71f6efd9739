/*
 * Receives the WeChat SDK's callbacks and passes their outcome to Lua. Each intent is handed to
 * WChatShare.api.handleIntent, which calls back onReq or onResp on this activity. onResp turns the
 * SDK error code into a result string from "0" to "4" and stores it in static fields. If Lua has
 * registered handles through the static setters, it then queues the Lua calls on the Cocos2dx GL
 * thread. The activity finishes after every request and response.
 */
package com.teltatix.hongyoudragonsky.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.cpp.WChatShare;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static String LogFlag="WXEntryActivityTag";
	/**
	 * Holds the last share result string; it stays "-1" until the first share response arrives.
	 */
	public static String ShareResult="-1";
	
	/**
	 * Lua function handle for share results; 0 means none is registered, and only values above 0
	 * lead to a callback.
	 */
	private static int _shareCallBackLuaFunc=0;
	public static void SetShareCallBackLuaFunc(int luaFunc)
	{
		Log.i(LogFlag, "----call WXEntryActivity.SetShareCallBackLuaFunc--------");	
		_shareCallBackLuaFunc=luaFunc;
	}

	
	
	public static String LoginResult="-1";
	public static String LoginCode="-1";
	
	/**
	 * Captures the result at construction, so the queued call sends the value as it was when the
	 * response arrived; the Lua handle is read only when run executes.
	 */
	public class CallLuaHandle implements Runnable {
		protected String _result="-1";
		public CallLuaHandle(String _code)
		{
			_result=_code;
		}
		public void run() {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_shareCallBackLuaFunc, _result);		
		}
	}
	
	private static int _loginCallBackLuaFunc=0;
	private static int _setLoginCodeBackLuaFunc=0;
	/**
	 * The first argument receives the auth code and the second the result string, which is the
	 * reverse of the order the setters assign them in.
	 */
	public static void SetWxLoginCallBackLuaFunc(int codeLuaFunc,int luaFunc)
	{
		Log.i(LogFlag, "----call WXEntryActivity.SetWxLoginCallBackLuaFunc--------");	
		_loginCallBackLuaFunc=luaFunc;
		_setLoginCodeBackLuaFunc=codeLuaFunc;
	}
	
	
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.i(LogFlag, "----call WXEntryActivity.onCreate--------");	
			
			// WChatShare.api must already be created before WeChat launches this activity.
			WChatShare.api.handleIntent(getIntent(), this);
		}
		
		@Override
		protected void onNewIntent(Intent intent) {
			Log.i(LogFlag, "----call WXEntryActivity.onNewIntent--------");	
			super.onNewIntent(intent);
			
			// Without setIntent, getIntent would keep returning the intent that first created this
			// activity.
			setIntent(intent);
			WChatShare.api.handleIntent(intent, this);
		}
		
		//这个暂时没有用，但寄几不能少
		@Override
		public void onReq(BaseReq req) {
			Log.i(LogFlag, "----call WXEntryActivity.onReq() ");
			switch (req.getType()) {
				case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
					Log.i(LogFlag, "type=COMMAND_GETMESSAGE_FROM_WX");
					
					break;
				case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				{
					Log.i(LogFlag, "type=COMMAND_SHOWMESSAGE_FROM_WX");
					
					break;
				}
				default:
					break;
			}
			// Every request closes the activity, including request types the switch does not
			// recognise.
			finish();
		}
		
		
		
		@Override
		public void onResp(BaseResp resp) {
			int resType=resp.getType();
			Log.i(LogFlag, String.format("----call WXEntryActivity.onResp-----resType=%d",resType));			
			
			if(resType==ConstantsAPI.COMMAND_SENDAUTH)//是-登录认证
			{
				// Cleared first so that a failed login sends "-1" to Lua instead of a code left
				// over from an earlier login.
				LoginCode="-1";		
				
				switch (resp.errCode) {
					// For example, a user cancel sets LoginResult to "1" and leaves LoginCode at
					// "-1", and both strings are still sent.
					case BaseResp.ErrCode.ERR_OK:
						LoginResult="0";
						LoginCode=((SendAuth.Resp) resp).code;
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						LoginResult="1";
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						LoginResult="2";
						break;
					case BaseResp.ErrCode.ERR_UNSUPPORT:
						LoginResult="3";
						break;
					default:
						LoginResult="4";
						break;
				}
				
				// Both handles must be registered; if either is missing, the results are only kept
				// in the static fields.
				if(_loginCallBackLuaFunc>0 && _setLoginCodeBackLuaFunc>0)
				{//先设置一下code，再调用返回
					// Lua runs on the GL thread, so the calls are queued there instead of running
					// on this UI thread.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				        @Override
				        public void run() {
				        	//先设置一下code，再调用返回
				        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_setLoginCodeBackLuaFunc, LoginCode);
				        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_loginCallBackLuaFunc, LoginResult);
				        }
				    });
				}
			}
			//是-分享回来的--------------------------------------------
			else if(resType==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
			{//微信分享完成后做的事情
				// Uses the same mapping as login: 0 for success, 1 for cancel, 2 for denied, 3 for
				// unsupported and 4 for anything else.
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						ShareResult="0";
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						ShareResult="1";
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						ShareResult="2";
						break;
					case BaseResp.ErrCode.ERR_UNSUPPORT:
						ShareResult="3";
						break;
					default:
						ShareResult="4";
						break;
				}
				if(_shareCallBackLuaFunc>0)
				{
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new CallLuaHandle(ShareResult));
				}
			}
			
			// Runs for every response type, including types that match neither branch.
			finish();
		}
}
