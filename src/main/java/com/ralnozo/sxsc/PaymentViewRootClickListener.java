package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the Alipay payment's loading cover takes it away. */
class PaymentViewRootClickListener extends HideLayerListener {

	PaymentViewRootClickListener(SXSC_PaymentView activity) {
		super(activity.rootLayout, View.GONE);
	}
}
