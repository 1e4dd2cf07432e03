package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The back button: a page back in the notices' history, else closes the screen.
 */
class LatestNoticeBackListener implements View.OnClickListener {
	private final LatestNotice activity;

	LatestNoticeBackListener(LatestNotice activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
