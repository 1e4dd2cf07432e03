package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** The settlement's question, answered yes: the page goes on. */
class ConfirmOkListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final Dialog dialog;

	ConfirmOkListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.webView.loadUrl("javascript: ConfirmOk()");
	}
}
