/*
 * Closes the result dialog, then opens payment again for the fixed pay id through the activity's
 * PaymentView.
 */
package com.ralnozo.sxsc;

import android.app.Dialog;
import android.view.View;

/** "请确认支付结果": pay the order again on Alipay's page. */
class MemberAddsListRepayListener implements View.OnClickListener {
	private final SXSC_MemberAddsList activity;
	/**
	 * Set once when the dialog is built and passed on unchanged.
	 */
	private final int payid;
	private final Dialog dialog;

	MemberAddsListRepayListener(SXSC_MemberAddsList activity, int payid, Dialog dialog) {
		this.activity = activity;
		this.payid = payid;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.PaymentView(payid);
	}
}
