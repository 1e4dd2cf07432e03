package com.ralnozo.rideeasy;

import android.view.View;
import android.content.Intent;

import com.ralnozo.rideeasy.accounts.Login;

/**
 * Log in: the main program's login screen.
 */
class GrzxLoginClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxLoginClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Login.class));
	}
}
