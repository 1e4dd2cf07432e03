package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" after a payment that failed: the page stays, the order unpaid.
 */
class PayFailCloseClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;
	private final CustomDialog dialog;

	PayFailCloseClickListener(YytBuyFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
