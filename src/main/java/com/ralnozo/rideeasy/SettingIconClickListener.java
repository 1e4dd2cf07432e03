package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.personal.PersonalMainSetting;

/**
 * The menu's settings: the menu closes and the member's settings open; logged out, the login.
 */
class SettingIconClickListener implements View.OnClickListener {
	private final Main main;

	SettingIconClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (main.morePopup != null) {
			main.morePopup.dismiss();
		}
		main.startActivity(new Intent(main, AccountManager.isLogin() ? PersonalMainSetting.class : Login.class));
	}
}
