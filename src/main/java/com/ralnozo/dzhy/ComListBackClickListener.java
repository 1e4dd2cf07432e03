package com.ralnozo.dzhy;

import android.view.View;

/**
 * The title bar's back button: back from the yellow pages.
 */
class ComListBackClickListener implements View.OnClickListener {
	private final DZHY_ComList activity;

	ComListBackClickListener(DZHY_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
