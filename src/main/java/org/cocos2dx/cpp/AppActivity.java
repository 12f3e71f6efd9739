/*
 * Runs the engine's activity and, after the engine's own onCreate, sets up the QQ and WeChat
 * clients; every activity result is also passed to QQHuLian, which is how QQ login answers get
 * back.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QQHuLian.Init(this);
		WChatShare.Init(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QQHuLian.OnActivityResult(requestCode, resultCode, data);
	}
}
