package com.ralnozo.yyt;

import android.view.View;

/**
 * The title bar's back button: back from the business hall.
 */
class YytActionBarClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	YytActionBarClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
