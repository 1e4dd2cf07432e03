package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.HideLayerHandler;

/** The Alipay payment's page has loaded: its loading cover goes. */
class PaymentViewHandler extends HideLayerHandler {

	PaymentViewHandler(SXSC_PaymentView activity) {
		super(activity, R.id.SXSCPaymentViewRootLayout, View.GONE);
	}
}
