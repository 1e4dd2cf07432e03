package com.ralnozo.yyt;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * The payment-made message put away with the back key: back to the business hall, as "确认".
 */
class PaySuccessCancelListener implements DialogInterface.OnCancelListener {
	private final YytBuyFlows activity;
	private final CustomDialog dialog;

	PaySuccessCancelListener(YytBuyFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface d) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
