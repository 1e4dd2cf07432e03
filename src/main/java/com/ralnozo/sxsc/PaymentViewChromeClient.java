package com.ralnozo.sxsc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Tells the Alipay payment's handler when its page has loaded. */
class PaymentViewChromeClient extends WebChromeClient {
	private final SXSC_PaymentView activity;

	PaymentViewChromeClient(SXSC_PaymentView activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.payHandler.sendEmptyMessage(0);
		}
	}
}
