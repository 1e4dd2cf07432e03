/*
 * Stand-in for WeChat pay (a billing service, not rebuilt): there is no WeChat app to pay in here.
 * A payment is answered as the WeChat app answers one that its user leaves: it starts the app's
 * pay entry (wxapi.WXPayEntryActivity) with "cancelled", so the order stays unpaid.
 */
package com.ralnozo.bll;

import android.app.Activity;
import android.content.Intent;

import com.ralnozo.rideeasy.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WxPayHelper {
	private final Activity activity;

	public WxPayHelper(Activity activity, IWXAPI api) {
		this.activity = activity;
	}

	/** Pays the order (its code or the server's pay information). */
	public void pay(String order) {
		activity.startActivity(new Intent(activity, WXPayEntryActivity.class).putExtra(WXPayEntryActivity.ERR_CODE, -2));
	}
}
