package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" to the page's question: the page goes on (its ConfirmOk()).
 */
class ConfirmOkClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;
	private final CustomDialog dialog;

	ConfirmOkClickListener(YytBuyFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.webView.loadUrl("javascript:ConfirmOk()");
	}
}
