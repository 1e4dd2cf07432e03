package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" after Wo+ answered: back to the page that asked for the payment.
 */
class WoPlusResultClickListener implements View.OnClickListener {
	private final BuyFlowsByWoPlus activity;
	private final CustomDialog dialog;

	WoPlusResultClickListener(BuyFlowsByWoPlus activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
