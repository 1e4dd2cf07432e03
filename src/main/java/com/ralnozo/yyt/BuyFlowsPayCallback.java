package com.ralnozo.yyt;

import com.ralnozo.bll.PayCallback;

/**
 * How the WeChat or Alipay payment ended: paid, or failed / left (the order stays unpaid).
 */
class BuyFlowsPayCallback implements PayCallback {
	private final YytBuyFlows activity;

	BuyFlowsPayCallback(YytBuyFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.payStatus = "success";
		activity.showPaySuccessDialog();
	}

	@Override
	public void onError() {
		activity.payStatus = "fail";
		activity.showPayFailDialog();
	}

	@Override
	public void onCancel() {
		activity.payStatus = "cancel";
		activity.showPayFailDialog();
	}
}
