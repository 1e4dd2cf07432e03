package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** The paid order's confirm button: the settlement is done. */
class PaySuccessConfirmListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final Dialog dialog;

	PaySuccessConfirmListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
