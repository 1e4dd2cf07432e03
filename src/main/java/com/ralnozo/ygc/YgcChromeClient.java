package com.ralnozo.ygc;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page loaded puts the loading layer away.
 */
class YgcChromeClient extends WebChromeClient {
	private final Main_Ygc_WebView activity;

	YgcChromeClient(Main_Ygc_WebView activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.uiHandler.sendEmptyMessage(1);
		}
		super.onProgressChanged(view, newProgress);
	}
}
