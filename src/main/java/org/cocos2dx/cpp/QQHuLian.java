/*
 * Static entry point for QQ login. Init must run first: it creates the SDK instance, keeps the
 * activity and passes the instance to QQLoginUiListener. ToQQLogin starts the login. The host
 * activity's results must be forwarded through OnActivityResult so that the shared listener
 * receives them.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQHuLian {	
	protected static String LogFlag = "QQHuLianLog";
	protected static Activity ActIns = null;
	
	protected static Tencent MyTencent;
	protected static QQLoginUiListener loginListener = new QQLoginUiListener();
	
	public static void Init(Activity act)
	{
		Log.i(QQHuLian.LogFlag, "----call QQHuLian.Init");
		try
		{
			// If createInstance throws, MyTencent keeps its earlier value (null at first), and
			// that value is still passed to the listener.
			MyTencent =  Tencent.createInstance("YOUR_QQ_APP_ID",act);
			Log.i(QQHuLian.LogFlag,"Tencent.createInstance ok---");		     
		}
		catch(Exception e)
		{
			Log.i(QQHuLian.LogFlag,"Tencent.createInstance Exception!!!!---");	
		}
		
		ActIns=act;
		QQLoginUiListener.SetTencent(MyTencent);
		Log.i(QQHuLian.LogFlag, "QQLoginUiListener.SetTencent ok---");
	}
	
	public static void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only forward the request codes used by the QQ SDK
		if (requestCode == Tencent.REQUEST_LOGIN || requestCode == 10102)
		{
			// The single static loginListener receives every forwarded result.
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
	}
	
	
	
	// 触发qq帐号登录前台的事件
	public static void ToQQLogin()
	{
		Log.i(QQHuLian.LogFlag, "----call QQHuLian.ToQQLogin");
		
		try
		{
			
			
			// Any exception, including one from a null MyTencent, reaches Lua through onError.
			MyTencent.login(ActIns, "all", loginListener);
		}
		catch(Exception e)
		{
			Log.i(QQHuLian.LogFlag, "--error--call QQHuLian.ToQQLogin ---Exception--");
			// A thrown exception reaches Lua as its text followed by " errorCode=-1".
			loginListener.onError(new UiError(-1, e.toString()));
		}
	}
}
