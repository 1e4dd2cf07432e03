/*
 * Closes the result dialog, then starts WeChat pay again through the activity's wxPayHelper.
 */
package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** "请确认支付结果": pay the order again with WeChat. */
class PayResultRetryListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final int status;
	private final Dialog dialog;

	PayResultRetryListener(SCSC_MallComByIDlist activity, int status, Dialog dialog) {
		this.activity = activity;
		this.status = status;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		// The int goes to pay as its decimal text, so 42 is sent as "42".
		activity.wxPayHelper.pay(String.valueOf(status));
	}
}
