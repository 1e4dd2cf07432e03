/*
 * Opens the registration screen from the personal centre, which is not finished and so stays on
 * the back stack beneath it.
 */
package com.ralnozo.rideeasy;

import android.view.View;
import android.content.Intent;

import com.ralnozo.rideeasy.accounts.Registration;

/**
 * Register: the main program's registration screen.
 */
class GrzxRegisterClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxRegisterClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Registration.class));
	}
}
