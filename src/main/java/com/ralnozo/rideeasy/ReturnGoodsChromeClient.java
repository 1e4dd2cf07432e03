package com.ralnozo.rideeasy;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the screen's handler when the page has loaded.
 */
class ReturnGoodsChromeClient extends WebChromeClient {
	private final Left_grzx_ReturnGoods activity;

	ReturnGoodsChromeClient(Left_grzx_ReturnGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.resultHandler.sendEmptyMessage(1);
		}
		super.onProgressChanged(view, newProgress);
	}
}
