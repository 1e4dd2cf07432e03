package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.personal.PersonalAssistantActivity;

/**
 * The menu's app assistant: the member's assistant (notepad, group broadcast); logged out, the login.
 */
class PopwindowAppAssistantClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowAppAssistantClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AccountManager.isLogin() ? PersonalAssistantActivity.class : Login.class));
	}
}
