/*
 * Stand-in for the app's WeChat pay entry (WeChat pay is a billing service, not rebuilt): the
 * WeChat app starts it with its answer to a pay request (here the WxPayHelper stand-in does); it
 * hands the answer to the screen that asked (setCallback / setPayCallback) and closes.
 */
package com.ralnozo.rideeasy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralnozo.bll.PayCallback;

public class WXPayEntryActivity extends Activity {
	/** The answer's code: -2 left by the user, else an error (no payment is made here). */
	public static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static PayCallback callback;

	public static void setCallback(PayCallback payCallback) {
		callback = payCallback;
	}

	public static void setPayCallback(PayCallback payCallback) {
		callback = payCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int errCode = getIntent().getIntExtra(ERR_CODE, -1);
		PayCallback answer = callback;
		if (answer != null) {
			if (errCode == -2) {
				answer.onCancel();
			} else {
				answer.onError();
			}
		}
		finish();
	}
}
