package com.ralnozo.sxsc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Tells the shopping help's handler when its page has loaded. */
class ConsultingChromeClient extends WebChromeClient {
	private final SCSC_ShoppingConsulting activity;

	ConsultingChromeClient(SCSC_ShoppingConsulting activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.consultHandler.sendEmptyMessage(0);
		}
	}
}
