// Stand-in for the QQ Connect SDK's sign-in client (the SDK is not served; no network): login starts
// QQ's login activity for a result, and onActivityResultData turns QQ's answer into the listener's calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login sends the app id and scope as an activity request; onActivityResultData reports a failed
 * or empty result as cancel, an error-code extra as error, and otherwise the response extra parsed
 * as JSON.
 */
public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_SCOPE = "scope";
	public static final String EXTRA_RESPONSE = "response";
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_ERROR_MESSAGE = "error_message";

	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_SCOPE, scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.hasExtra(EXTRA_ERROR_CODE)) {
			listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0), data.getStringExtra(EXTRA_ERROR_MESSAGE)));
		} else {
			try {
				listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, e.getMessage()));
			}
		}
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
