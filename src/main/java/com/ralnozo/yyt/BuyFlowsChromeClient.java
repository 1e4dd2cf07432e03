package com.ralnozo.yyt;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page loaded puts the loading layer away; its alerts are shown as the app's dialog.
 */
class BuyFlowsChromeClient extends WebChromeClient {
	private final YytBuyFlows activity;

	BuyFlowsChromeClient(YytBuyFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.handler.sendEmptyMessage(1);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		activity.handler.obtainMessage(3, message).sendToTarget();
		result.confirm();
		return true;
	}
}
