/* Stand-in for the pay SDKs' result: how a payment (WeChat, Alipay) ended, told to the screen that asked. */
package com.ralnozo.bll;

public interface PayCallback {
	void onSuccess();

	void onError();

	void onCancel();
}
