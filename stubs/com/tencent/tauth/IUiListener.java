// Stand-in for the QQ Connect SDK's listener (the SDK is not served): how a login ends.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
