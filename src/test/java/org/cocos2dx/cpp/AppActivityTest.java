/*
 * Drives the QQ login, WeChat login and WeChat share flows under Robolectric, starting from an
 * AppActivity whose onCreate has already set up the static clients. Each test registers Lua
 * handles through the static setters. It then feeds either a QQ activity result to AppActivity or
 * a WeChat intent, built by fromWeChat, to WXEntryActivity. The lua() strings are compared as
 * ordered lists, so the order of the Lua calls is checked too.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltatix.hongyoudragonsky.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The app's jobs, run from AppActivity's start; what Lua receives is read from the Lua bridge's log. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Carries the three fields of a complete QQ login answer; the incomplete-answer case below
	 * drops access_token and expects no Lua call.
	 */
	private static final String QQ_ANSWER = "{\"openid\":\"OPENID\",\"expires_in\":\"7776000\",\"access_token\":\"TOKEN\"}";
	private AppActivity app;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so the QQ and WeChat Init
		// calls in AppActivity.onCreate have run before any test body.
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Returns the messages logged under the bridge's tag, in log order; the bridge logs each call
	 * as handle, colon, value, so "2:OPENID" means handle 2 received OPENID.
	 */
	private static List<String> lua() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Builds the intent that WeChat sends to the entry, with the real SDK's own sender. */
	private Intent fromWeChat(Consumer<Bundle> message) {
		Bundle bundle = new Bundle();
		message.accept(bundle);
		// Put after the message is written, so the token wins even if the message bundle held the
		// same key.
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = bundle;
		MMessageActV2.send(app, args);
		// Robolectric launches nothing, so the intent that send started is taken back from the
		// shadow and used to build the entry activity directly.
		return shadowOf(app).getNextStartedActivity();
	}

	private WXEntryActivity enterWeChat(BaseResp resp) {
		return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp::toBundle)).create().get();
	}

	private static <T extends BaseResp> T resp(T resp, int errCode) {
		resp.errCode = errCode;
		return resp;
	}

	@Test
	public void startSetsUpQQWeChatAndTheGLView() {
		assertSame(app, QQHuLian.ActIns);
		assertNotNull(QQHuLian.MyTencent);
		assertSame(QQHuLian.MyTencent, QQLoginUiListener.TencentIns);
		assertNotNull(WChatShare.api);
		assertSame(app, Cocos2dxGLSurfaceView.getInstance().getContext());
	}

	@Test
	public void qqLoginGivesLuaOpenIdExpiryThenOk() {
		QQLoginUiListener.SetQQLoginCallBackLuaFunc(1, 2, 3);
		QQHuLian.ToQQLogin();
		ShadowActivity.IntentForResult login = shadowOf(app).getNextStartedActivityForResult();
		// Matches the stub's Tencent.REQUEST_LOGIN, the code that the result must come back with.
		assertEquals(11101, login.requestCode);
		shadowOf(app).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, QQ_ANSWER));
		// Handle 2 gets the open id and handle 3 the expiry, and only after both does handle 1 get
		// ok.
		assertEquals(asList("2:OPENID", "3:7776000", "1:ok"), lua());
	}

	@Test
	public void qqCancelAndErrorReachLuaWhileIncompleteOrForeignResultsDoNot() {
		QQLoginUiListener.SetQQLoginCallBackLuaFunc(1, 2, 3);
		app.onActivityResult(11101, Activity.RESULT_CANCELED, null);
		app.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6).putExtra(Tencent.EXTRA_ERROR_MESSAGE, "failed"));
		// This answer has no access_token, so the expected list has no entry for it.
		app.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"openid\":\"OPENID\",\"expires_in\":\"1\"}"));
		// 12345 is not the QQ login code, so even this complete answer must reach no handle.
		app.onActivityResult(12345, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, QQ_ANSWER));
		assertEquals(asList("1:cancel", "1:failed errorCode=-6"), lua());
	}

	@Test
	public void weChatLoginGivesLuaTheCodeThenOk() {
		WXEntryActivity.SetWxLoginCallBackLuaFunc(4, 5);
		SendAuth.Resp resp = resp(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK);
		resp.code = "CODE";
		assertTrue(enterWeChat(resp).isFinishing());
		assertEquals(asList("4:CODE", "5:0"), lua());
	}

	@Test
	public void weChatShareGivesLuaOk() {
		WXEntryActivity.SetShareCallBackLuaFunc(6);
		assertTrue(enterWeChat(resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK)).isFinishing());
		assertEquals(asList("6:0"), lua());
	}

	@Test
	public void weChatRequestFinishesTheEntryAndANewIntentIsHandled() {
		WXEntryActivity.SetShareCallBackLuaFunc(6);
		ActivityController<WXEntryActivity> entry =
				Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(new GetMessageFromWX.Req()::toBundle)).create();
		// A request from WeChat, not a response, still finishes the entry but calls no Lua.
		assertTrue(entry.get().isFinishing());
		assertEquals(asList(), lua());
		// A new intent on the same entry is handled like a fresh one, so the share status arrives
		// only now.
		entry.newIntent(fromWeChat(resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK)::toBundle));
		assertEquals(asList("6:0"), lua());
	}

	@Test
	public void weChatErrorsMapToOneToFourAndALoginErrorSendsNoCode() {
		WXEntryActivity.SetWxLoginCallBackLuaFunc(4, 5);
		WXEntryActivity.SetShareCallBackLuaFunc(6);
		SendAuth.Resp ok = resp(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK);
		ok.code = "CODE";
		enterWeChat(ok);
		List<String> expected = new ArrayList<>(asList("4:CODE", "5:0"));
		int[] errCodes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_COMM};
		for (int i = 0; i < errCodes.length; i++) {
			SendAuth.Resp login = resp(new SendAuth.Resp(), errCodes[i]);
			login.code = "CODE";
			enterWeChat(login);
			enterWeChat(resp(new SendMessageToWX.Resp(), errCodes[i]));
			// Each handle sees the error as its place in errCodes plus one, so ERR_USER_CANCEL
			// gives "4:-1", "5:1" and "6:1"; a failed login sends "-1" in place of the code it was
			// given.
			expected.addAll(asList("4:-1", "5:" + (i + 1), "6:" + (i + 1)));
		}
		assertEquals(expected, lua());
	}

	@Test
	public void weChatWithAHandleMissingCallsNoLua() {
		// A handle of 0 counts as unset: with only the code handle at 0, the status handle 5 gets
		// nothing either.
		WXEntryActivity.SetWxLoginCallBackLuaFunc(0, 5);
		WXEntryActivity.SetShareCallBackLuaFunc(0);
		enterWeChat(resp(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK));
		enterWeChat(resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK));
		assertEquals(asList(), lua());
	}
}
