package com.ralnozo.sxsc;

import android.view.View;

/** A tap on the Alipay payment's loading cover takes it away. */
class PaymentViewRootClickListener implements View.OnClickListener {
	private final SXSC_PaymentView activity;

	PaymentViewRootClickListener(SXSC_PaymentView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.rootLayout.setVisibility(View.GONE);
	}
}
