package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.CloseListener;

/** The Alipay payment's done button: back to the order. */
class PaymentViewClickListener extends CloseListener {

	PaymentViewClickListener(SXSC_PaymentView activity) {
		super(activity);
	}
}
