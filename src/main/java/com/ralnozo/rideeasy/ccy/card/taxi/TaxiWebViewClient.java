package com.ralnozo.rideeasy.ccy.card.taxi;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the hailing page's links inside this screen (and the designated-driving page's, whose
 * client extends it).
 */
public class TaxiWebViewClient extends WebViewClient {

	protected TaxiWebViewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
