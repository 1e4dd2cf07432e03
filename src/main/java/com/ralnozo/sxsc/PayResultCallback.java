package com.ralnozo.sxsc;

import com.ralnozo.bll.PayCallback;

/** How the settlement's payment (WeChat, Alipay) ended: paid, or failed and to pay again. */
class PayResultCallback implements PayCallback {
	private final SCSC_MallComByIDlist activity;

	PayResultCallback(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.showPaySuccessDialog();
	}

	@Override
	public void onError() {
		activity.showPayFailDialog();
	}

	@Override
	public void onCancel() {
		activity.showPayFailDialog();
	}
}
