package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** "确认提交订单吗？" answered yes: the page submits the order with the member's token. */
class MemberAddsListConfirmListener implements View.OnClickListener {
	private final SXSC_MemberAddsList activity;
	private final Dialog dialog;

	MemberAddsListConfirmListener(SXSC_MemberAddsList activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.MemToken();
	}
}
