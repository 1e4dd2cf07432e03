package com.ralnozo.sxsc;

import android.content.DialogInterface;

/** The paid order's dialog, cancelled: the settlement is done. */
class PaySuccessCancelListener implements DialogInterface.OnCancelListener {
	private final SCSC_MallComByIDlist activity;

	PaySuccessCancelListener(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
