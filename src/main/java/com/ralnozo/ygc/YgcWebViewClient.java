package com.ralnozo.ygc;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page's links open in this screen; a page that fails to load leaves the loading layer up to
 * be tapped again.
 */
class YgcWebViewClient extends WebViewClient {
	private final Main_Ygc_WebView activity;

	YgcWebViewClient(Main_Ygc_WebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.uiHandler.sendEmptyMessage(0);
	}
}
