/*
 * Stand-in for Alipay (a billing service, not rebuilt): neither the Alipay SDK nor its app is here.
 * A payment is answered as Alipay answers one that its user leaves: the callback hears "cancelled"
 * on the screen's thread, so the order stays unpaid.
 */
package com.ralnozo.bll;

import android.app.Activity;

public class PaymentHelper {
	private final Activity activity;
	private PayCallback callback;

	public PaymentHelper(Activity activity) {
		this.activity = activity;
	}

	public void setPayCallback(PayCallback callback) {
		this.callback = callback;
	}

	/** Pays the order: its subject, description, price in yuan, notify address and trade number. */
	public void alipay(String subject, String body, String price, String notifyUrl, String tradeNo) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
	}
}
