package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** The settlement's question, answered no. */
class ConfirmCancelListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final Dialog dialog;

	ConfirmCancelListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
