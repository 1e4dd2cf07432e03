package com.ralnozo.rideeasy.ccy.card.taxi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the hailing page's links inside this screen.
 */
class TaxiWebViewClient extends WebViewClient {

	TaxiWebViewClient(TaxiSearchTakeTaxi activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
