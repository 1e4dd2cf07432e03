package com.ralnozo.rideeasy;

import android.view.View;

/**
 * Closes the menu.
 */
class PopwindowCloseClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowCloseClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
