package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "支付成功": the orders are loaded again, to show the order's new state.
 */
class OrderPayCancelListener implements View.OnClickListener {
	private final Left_grzx_qbdd activity;
	private final CustomDialog dialog;

	OrderPayCancelListener(Left_grzx_qbdd activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.webView.reload();
	}
}
