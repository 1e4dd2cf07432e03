package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** The Alipay payment's page has loaded: its loading cover goes. */
class PaymentViewHandler extends Handler {
	private final SXSC_PaymentView activity;

	PaymentViewHandler(SXSC_PaymentView activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.rootLayout.setVisibility(View.GONE);
	}
}
