package com.ralnozo.sxsc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Tells the product detail's handler when its page has loaded. */
class ComInfoChromeClient extends WebChromeClient {
	private final SXSC_MallComInfo activity;

	ComInfoChromeClient(SXSC_MallComInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
