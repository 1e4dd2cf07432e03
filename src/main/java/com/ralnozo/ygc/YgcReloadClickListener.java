package com.ralnozo.ygc;

import android.view.View;

/**
 * A tap on the loading layer loads the page again (after a failed load it stays up).
 */
class YgcReloadClickListener implements View.OnClickListener {
	private final Main_Ygc_WebView activity;

	YgcReloadClickListener(Main_Ygc_WebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
