package com.ralnozo.dzhy;

import android.view.View;

/**
 * The search button: the yellow pages are searched for the text typed.
 */
class ComListSearchClickListener implements View.OnClickListener {
	private final DZHY_ComList activity;

	ComListSearchClickListener(DZHY_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.YellowPageQuery();
	}
}
