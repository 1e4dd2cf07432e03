package com.ralnozo.dzhy;

import android.view.View;

/**
 * A tap on the loading layer over the results puts it away.
 */
class ComListMapClickListener implements View.OnClickListener {
	private final DZHY_ComList activity;

	ComListMapClickListener(DZHY_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resultLayout.setVisibility(View.INVISIBLE);
	}
}
