package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "取消" to the page's question.
 */
class GiveConfirmCancelClickListener implements View.OnClickListener {
	private final YytGiveFlows activity;
	private final CustomDialog dialog;

	GiveConfirmCancelClickListener(YytGiveFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
