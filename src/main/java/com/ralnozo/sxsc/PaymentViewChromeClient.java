package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/** Tells the Alipay payment's handler when its page has loaded. */
class PaymentViewChromeClient extends PageChromeClient {

	PaymentViewChromeClient(SXSC_PaymentView activity) {
		super(activity.payHandler, 0, NONE);
	}
}
