/*
 * Starts an Alipay payment for the settlement screen. payInfo holds the order id and the amount
 * joined by an underscore. Any failure, such as a payInfo with no underscore, sends message 0 to
 * the screen's payHandler.
 */
package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.Conn;

/** Hands the settlement's order (payInfo "PayID_total") to Alipay. */
class AliPayRunnable implements Runnable {
	private final SCSC_MallComByIDlist activity;
	private final String payInfo;

	AliPayRunnable(SCSC_MallComByIDlist activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		try {
			// The whole payInfo is saved before the call, so the screen keeps it even if the
			// payment call throws.
			activity.pendingOrderId = payInfo;
			// For example, "A12_9.90" gives order[0] "A12" as the order id and order[1] "9.90" as
			// the amount; without an underscore order[1] throws.
			String[] order = payInfo.split("_");
			activity.paymentHelper.alipay("订单编号：" + order[0], "乘车易商城订单", order[1], Conn.CCY_URL + "Alipay/Notify", order[0]);
		} catch (Exception e) {
			activity.payHandler.sendEmptyMessage(0);
		}
	}
}
