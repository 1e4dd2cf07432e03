package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The menu's back button: back to the screen that opened it.
 */
class PopupBackClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopupBackClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
