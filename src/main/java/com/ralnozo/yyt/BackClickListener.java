package com.ralnozo.yyt;

import android.view.View;

/**
 * The title bar's back button: back from the recharge.
 */
class BackClickListener implements View.OnClickListener {
	private final Yytbanli activity;

	BackClickListener(Yytbanli activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
