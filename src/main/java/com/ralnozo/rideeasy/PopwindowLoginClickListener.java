package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.Login;

/**
 * The menu's login: the login screen.
 */
class PopwindowLoginClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowLoginClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Login.class));
	}
}
