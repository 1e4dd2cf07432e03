package com.ralnozo.yyt;

import org.json.JSONObject;

/**
 * Pays the page's order with WeChat: the order is read, then WeChat pay is asked on the screen's
 * thread (BuyFlowsHandler 2); WeChat answers to the screen's PayCallback.
 */
class WxPayRunnable implements Runnable {
	private final YytBuyFlows activity;
	private final String json;

	WxPayRunnable(YytBuyFlows activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			read(activity, json);
			activity.handler.sendEmptyMessage(2);
		} catch (Exception e) {
			activity.handler.obtainMessage(3, "订单信息有误").sendToTarget();
		}
	}

	/** The page's order {PayID, FlowsID, Phone, Name, Money, NotifyUrl}, kept to be paid (again). */
	static JSONObject read(YytBuyFlows activity, String json) throws Exception {
		JSONObject order = new JSONObject(json);
		activity.payInfo = json;
		activity.payId = order.getString("PayID");
		activity.flowsId = order.getString("FlowsID");
		activity.phoneNumber = order.getString("Phone");
		return order;
	}
}
