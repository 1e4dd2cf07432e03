package com.ralnozo.yyt;

import org.json.JSONObject;

/**
 * Pays the page's order with Alipay (off the screen's thread, as Alipay asks): its name, price,
 * notify address and number (PayID); Alipay answers to the screen's PayCallback.
 */
class AliPayRunnable implements Runnable {
	private final YytBuyFlows activity;
	private final String json;

	AliPayRunnable(YytBuyFlows activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			JSONObject order = WxPayRunnable.read(activity, json);
			activity.paymentHelper.alipay(order.getString("Name"), order.getString("Name") + " " + activity.phoneNumber,
					order.getString("Money"), order.getString("NotifyUrl"), activity.payId);
		} catch (Exception e) {
			activity.handler.obtainMessage(3, "订单信息有误").sendToTarget();
		}
	}
}
