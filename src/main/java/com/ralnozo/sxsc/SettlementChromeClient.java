/*
 * Hides the settlement's loading cover when the WebView reports progress 100. Any lower progress
 * value leaves the cover showing.
 */
package com.ralnozo.sxsc;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The settlement's page has loaded: its loading cover goes. */
class SettlementChromeClient extends WebChromeClient {
	private final SCSC_MallComByIDlist activity;

	SettlementChromeClient(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.backLayout.setVisibility(View.GONE);
		}
	}
}
