package com.ralnozo.sxsc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Tells the product list's handler when its page has loaded. */
class ComListChromeClient extends WebChromeClient {
	private final SXSC_ComList activity;

	ComListChromeClient(SXSC_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
