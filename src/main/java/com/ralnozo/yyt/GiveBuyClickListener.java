package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确定" when the page offers to buy data first: the data purchase.
 */
class GiveBuyClickListener implements View.OnClickListener {
	private final YytGiveFlows activity;
	private final CustomDialog dialog;

	GiveBuyClickListener(YytGiveFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, YytBuyFlows.class));
	}
}
