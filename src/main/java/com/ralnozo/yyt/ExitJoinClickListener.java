package com.ralnozo.yyt;

import android.view.View;

/**
 * The close picture: back without joining.
 */
class ExitJoinClickListener implements View.OnClickListener {
	private final YYT_ApplyToJoin activity;

	ExitJoinClickListener(YYT_ApplyToJoin activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
