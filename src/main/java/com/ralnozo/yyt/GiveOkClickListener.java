package com.ralnozo.yyt;

import android.app.Activity;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" after the page said the gift is done: back to the business hall, which loads the account again.
 */
class GiveOkClickListener implements View.OnClickListener {
	private final YytGiveFlows activity;
	private final CustomDialog dialog;

	GiveOkClickListener(YytGiveFlows activity, CustomDialog dialog) {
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
