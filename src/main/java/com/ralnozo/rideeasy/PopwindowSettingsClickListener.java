/*
 * Opens PersonalMainSetting for a logged-in member and Login otherwise; the menu activity is not
 * finished and stays underneath.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.personal.PersonalMainSetting;

/**
 * The menu's settings: the member's settings; logged out, the login.
 */
class PopwindowSettingsClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowSettingsClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The login state is read on each tap, so logging in or out while the menu is open changes
		// which screen opens.
		activity.startActivity(new Intent(activity, AccountManager.isLogin() ? PersonalMainSetting.class : Login.class));
	}
}
