package com.ralnozo.rideeasy;

import android.view.View;

/** A tap on local life's loading cover takes it away. */
class LeftBdshLoadingClickListener implements View.OnClickListener {
	private final Left_bdsh activity;

	LeftBdshLoadingClickListener(Left_bdsh activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
