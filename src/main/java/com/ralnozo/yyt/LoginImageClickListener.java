package com.ralnozo.yyt;

import android.view.View;

/**
 * The login picture, shown to a visitor: the login screen.
 */
class LoginImageClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	LoginImageClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openLogin();
	}
}
