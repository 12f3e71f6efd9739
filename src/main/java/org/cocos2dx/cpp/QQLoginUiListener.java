/*
 * Listens for QQ SDK login results and passes them to Lua. All its state is static, so every
 * instance shares the handles and the last values. On success it reads openid, expires_in and
 * access_token, stores them on the instance given to SetTencent, and queues three Lua calls on the
 * GL thread. Errors send a formatted message and cancellation sends "cancel".
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class QQLoginUiListener implements IUiListener{

	/**
	 * Must be set, normally by QQHuLian.Init, before a successful response reaches doComplete.
	 */
	protected static Tencent TencentIns;
	public static void SetTencent(Tencent te)
	{
		TencentIns=te;
	}
	
	protected static String LogFlag = "LoginUiListenerLog";
	
	protected static String OpenIdStr="";
	protected static String ResultStr="";
	protected static String ExpiresStr="";
	
	
	private static int _loginCallBackLuaFunc=0;
	private static int _setOpenIdLuaFunc=0;
	private static int _setExpiresLuaFunc=0;
	/**
	 * The result handle comes first, then the openid and expiry setters.
	 */
	public static void SetQQLoginCallBackLuaFunc(int luaFunc,int setIdLuaFunc,int setExpiresLuaFunc)
	{
		Log.i(LogFlag, "----call QQLoginUiListener.SetQQLoginCallBackLuaFunc--------");	
		_loginCallBackLuaFunc=luaFunc;
		_setOpenIdLuaFunc=setIdLuaFunc;
		_setExpiresLuaFunc=setExpiresLuaFunc;
	}
	
	@Override
	public void onComplete(Object response) {
		Log.i(LogFlag, "----call LoginUiListener.onComplete() ");
		// A null or empty response ends here without any Lua callback.
		if(null == response){
		return;
		}
		
		// A response that is not a JSONObject throws ClassCastException out of onComplete.
		JSONObject jsonResponse = (JSONObject) response;
		if (null != jsonResponse && jsonResponse.length() != 0) {
		   doComplete(jsonResponse);
		}
	}
	
	protected void doComplete(JSONObject values) {
		Log.i(LogFlag, "----call LoginUiListener.doComplete() ");
		try
		{
			// getString throws when a key is missing, which jumps to the catch, so Lua receives
			// nothing.
			OpenIdStr=values.getString("openid");
			ExpiresStr=values.getString("expires_in");
			
			String AcsTokenStr=values.getString("access_token");
			TencentIns.setAccessToken(AcsTokenStr, ExpiresStr);
			TencentIns.setOpenId(OpenIdStr);
			
			// All three handles are required; otherwise the token is stored in the SDK but Lua is
			// not told.
			if(_loginCallBackLuaFunc>0
			&& _setOpenIdLuaFunc>0
			&& _setExpiresLuaFunc>0
			)
			{
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				    @Override
				    public void run() {
				    	// The openid and expiry are sent before "ok", so Lua already holds both
				    	// values when it handles the result.
				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_setOpenIdLuaFunc, OpenIdStr);
				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_setExpiresLuaFunc, ExpiresStr);
				    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_loginCallBackLuaFunc, "ok");
				    }
				});	
			}
		    
		} 
		catch(Exception e)
		{
		}
	}

	@Override
	public void onError(UiError e) {
		Log.i(LogFlag, "----call LoginUiListener.onError() ");
		// For example, message "x" with code -1 becomes "x errorCode=-1".
		ResultStr=String.format("%s errorCode=%d",e.errorMessage,e.errorCode);

		if(_loginCallBackLuaFunc>0)
		{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			    @Override
			    public void run() {
			    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_loginCallBackLuaFunc, ResultStr);
			    }
			});	
		}
	}

	@Override
	public void onCancel() {
		Log.i(LogFlag, "----call LoginUiListener.onCancel() ");
		// Only the result handle is needed here, unlike the success path.
		if(_loginCallBackLuaFunc>0)
		{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			    @Override
			    public void run() {
			    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_loginCallBackLuaFunc, "cancel");
			    }
			});	
		}
	}
}
