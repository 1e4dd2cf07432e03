package com.ralnozo.yyt;

import android.os.Message;

/**
 * 0/1: the loading layer shows / goes; 2: WeChat pay is asked for the order read; 3: a message.
 */
class BuyFlowsHandler extends FlowLayerHandler {
	private final YytBuyFlows activity;

	BuyFlowsHandler(YytBuyFlows activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.wxPayHelper.pay(activity.payInfo);
		} else {
			super.handleMessage(msg);
		}
	}
}
