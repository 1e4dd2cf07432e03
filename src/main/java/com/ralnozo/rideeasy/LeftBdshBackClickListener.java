package com.ralnozo.rideeasy;

import android.view.View;

/** Local life's back button: back to the screen that opened it. */
class LeftBdshBackClickListener implements View.OnClickListener {
	private final Left_bdsh activity;

	LeftBdshBackClickListener(Left_bdsh activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
