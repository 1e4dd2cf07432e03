package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** The failed payment's close button: the order stays to pay. */
class PayFailCloseListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final Dialog dialog;

	PayFailCloseListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
