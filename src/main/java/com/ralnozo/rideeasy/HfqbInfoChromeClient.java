package com.ralnozo.rideeasy;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class HfqbInfoChromeClient extends WebChromeClient {
	private final Left_grzx_hfqb_info activity;

	HfqbInfoChromeClient(Left_grzx_hfqb_info activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		activity.handler.obtainMessage(0, message).sendToTarget();
		result.confirm();
		return true;
	}
}
