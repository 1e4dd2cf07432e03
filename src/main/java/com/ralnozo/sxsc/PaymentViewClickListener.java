package com.ralnozo.sxsc;

import android.view.View;

/** The Alipay payment's done button: back to the order. */
class PaymentViewClickListener implements View.OnClickListener {
	private final SXSC_PaymentView activity;

	PaymentViewClickListener(SXSC_PaymentView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
