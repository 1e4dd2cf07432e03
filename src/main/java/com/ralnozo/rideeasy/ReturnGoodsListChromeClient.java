package com.ralnozo.rideeasy;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the screen's handler when the page has loaded.
 */
class ReturnGoodsListChromeClient extends WebChromeClient {
	private final Left_grzx_ReturnGoodsList activity;

	ReturnGoodsListChromeClient(Left_grzx_ReturnGoodsList activity) {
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
