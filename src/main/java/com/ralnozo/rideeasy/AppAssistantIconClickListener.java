package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.personal.PersonalAssistantActivity;

/**
 * The menu's app assistant: the menu closes and the member's assistant (notepad, group broadcast)
 * opens; logged out, the login.
 */
class AppAssistantIconClickListener implements View.OnClickListener {
	private final Main main;

	AppAssistantIconClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (main.morePopup != null) {
			main.morePopup.dismiss();
		}
		main.startActivity(new Intent(main, AccountManager.isLogin() ? PersonalAssistantActivity.class : Login.class));
	}
}
