package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** "请确认支付结果": the member says it is paid; the order is done. */
class MemberAddsListPaySuccessListener implements View.OnClickListener {
	private final SXSC_MemberAddsList activity;
	private final Dialog dialog;

	MemberAddsListPaySuccessListener(SXSC_MemberAddsList activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
