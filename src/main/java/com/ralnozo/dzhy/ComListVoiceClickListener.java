package com.ralnozo.dzhy;

import android.view.View;

/**
 * The voice button: what the user says fills the search box.
 */
class ComListVoiceClickListener implements View.OnClickListener {
	private final DZHY_ComList activity;

	ComListVoiceClickListener(DZHY_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startVoiceInput();
	}
}
