/*
 * Opens the login screen over whatever activity was passed in, not only the personal centre, and
 * leaves that activity open underneath.
 */
package com.ralnozo.rideeasy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.Login;

/**
 * Log in: the main program's login screen.
 */
class GrzxLoginClickListener implements View.OnClickListener {
	private final Activity activity;

	GrzxLoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Login.class));
	}
}
