package com.ralnozo.sxsc;

import android.view.View;

/** The product list's filter button: the category picker. */
class ComListClickListener implements View.OnClickListener {
	private final SXSC_ComList activity;

	ComListClickListener(SXSC_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onquanbu(view);
	}
}
