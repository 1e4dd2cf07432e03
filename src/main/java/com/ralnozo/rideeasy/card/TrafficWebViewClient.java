package com.ralnozo.rideeasy.card;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the designated-driving page's links inside this screen.
 */
class TrafficWebViewClient extends WebViewClient {

	TrafficWebViewClient(TrafficAssistantDesignatedDriving activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
