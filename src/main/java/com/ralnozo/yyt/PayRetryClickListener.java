package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "重新支付" after a payment that failed: the same order is paid again the same way.
 */
class PayRetryClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;
	private final CustomDialog dialog;

	PayRetryClickListener(YytBuyFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		PayAgainClickListener.pay(activity, activity.payType);
	}
}
