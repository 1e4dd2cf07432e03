package com.ralnozo.yyt;

import android.app.Activity;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "支付成功", said by the member: back to the business hall, which asks the server how it stands.
 */
class PayConfirmedClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;
	private final CustomDialog dialog;

	PayConfirmedClickListener(YytBuyFlows activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
