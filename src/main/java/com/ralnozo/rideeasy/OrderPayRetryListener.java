/*
 * Dismisses the given dialog and opens Left_grzx_dfk for one order, passing the order's id as the
 * PayID extra.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "重新支付": the order is paid again from the orders to pay.
 */
class OrderPayRetryListener implements View.OnClickListener {
	private final Left_grzx_qbdd activity;
	private final int ordid;
	private final CustomDialog dialog;

	OrderPayRetryListener(Left_grzx_qbdd activity, int ordid, CustomDialog dialog) {
		this.activity = activity;
		this.ordid = ordid;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The id goes in as an int extra, so the receiving screen must read PayID as an int.
		activity.startActivity(new Intent(activity, Left_grzx_dfk.class).putExtra("PayID", ordid));
	}
}
