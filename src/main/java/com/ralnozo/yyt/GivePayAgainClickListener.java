package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "重新支付" when the member is asked how the payment went: the page pays again (its PayAgain(type)).
 */
class GivePayAgainClickListener implements View.OnClickListener {
	private final YytGiveFlows activity;
	private final int payType;
	private final CustomDialog dialog;

	GivePayAgainClickListener(YytGiveFlows activity, int payType, CustomDialog dialog) {
		this.activity = activity;
		this.payType = payType;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.webView.loadUrl("javascript:PayAgain(" + payType + ")");
	}
}
