package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the password.
 */
class PasswordClickListener implements View.OnClickListener {
	private final Left_grzx_password activity;

	PasswordClickListener(Left_grzx_password activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
