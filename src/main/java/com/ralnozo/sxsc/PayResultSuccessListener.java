package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** "请确认支付结果": the member says it is paid; the settlement is done. */
class PayResultSuccessListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;
	private final Dialog dialog;

	PayResultSuccessListener(SCSC_MallComByIDlist activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.finish();
	}
}
