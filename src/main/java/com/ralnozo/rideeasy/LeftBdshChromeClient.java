package com.ralnozo.rideeasy;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Tells local life's handler when its page has loaded. */
class LeftBdshChromeClient extends WebChromeClient {
	private final Left_bdsh activity;

	LeftBdshChromeClient(Left_bdsh activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.resultHandler.sendEmptyMessage(0);
		}
	}
}
