package com.ralnozo.fjcs;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class RuleChromeClient extends WebChromeClient {
	private final FJCS_StoreRule activity;

	RuleChromeClient(FJCS_StoreRule activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		activity.handler.obtainMessage(0, message).sendToTarget();
		result.confirm();
		return true;
	}
}
