package com.ralnozo.sxsc;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The delivery address's page has loaded: its loading cover goes. */
class MemberAddsListChromeClient extends WebChromeClient {
	private final SXSC_MemberAddsList activity;

	MemberAddsListChromeClient(SXSC_MemberAddsList activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			activity.rootLayout.setVisibility(View.GONE);
		}
	}
}
