package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "重新支付" when the member is asked how the payment went: the order is paid again the same way.
 */
class PayAgainClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;
	private final int payType;
	private final CustomDialog dialog;

	PayAgainClickListener(YytBuyFlows activity, int payType, CustomDialog dialog) {
		this.activity = activity;
		this.payType = payType;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		pay(activity, payType);
	}

	/** Pays the order last sent again: 0 Alipay, 1 WeChat, 2 UnionPay. */
	static void pay(YytBuyFlows activity, int payType) {
		if (payType == 1) {
			activity.Alert_QX_QR_WP(activity.payInfo);
		} else if (payType == 2) {
			activity.Alert_QX_QR_UP(activity.payInfo);
		} else {
			activity.Alert_QX_QR_AP(activity.payInfo);
		}
	}
}
