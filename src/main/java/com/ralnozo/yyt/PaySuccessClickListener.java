package com.ralnozo.yyt;

import android.app.Activity;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" after a payment made: back to the business hall, which loads the account again.
 */
class PaySuccessClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;
	private final CustomDialog dialog;

	PaySuccessClickListener(YytBuyFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
