package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** The delivery address's question, answered no. */
class MemberAddsListCancelListener implements View.OnClickListener {
	private final SXSC_MemberAddsList activity;
	private final Dialog dialog;

	MemberAddsListCancelListener(SXSC_MemberAddsList activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
