package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * A tap on the open list of more services folds it away again.
 */
class MainMoreMenuListener implements View.OnClickListener {
	private final MainMore activity;

	MainMoreMenuListener(MainMore activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuLayout.setVisibility(View.INVISIBLE);
	}
}
