/*
 * Keeps the pay info as the pending order id, then starts WeChat pay with it. Any exception posts
 * message 0 to payHandler.
 */
package com.ralnozo.sxsc;

/** Hands the settlement's order to WeChat pay. */
class WxPayRunnable implements Runnable {
	private final SCSC_MallComByIDlist activity;
	private final String payInfo;

	WxPayRunnable(SCSC_MallComByIDlist activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		try {
			// This is set before paying so that a retry can reuse it.
			activity.pendingOrderId = payInfo;
			activity.wxPayHelper.pay(payInfo);
		} catch (Exception e) {
			activity.payHandler.sendEmptyMessage(0);
		}
	}
}
