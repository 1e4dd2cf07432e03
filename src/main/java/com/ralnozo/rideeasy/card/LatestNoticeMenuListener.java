package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The home button: back to the main page that opened the notices.
 */
class LatestNoticeMenuListener implements View.OnClickListener {
	private final LatestNotice activity;

	LatestNoticeMenuListener(LatestNotice activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
