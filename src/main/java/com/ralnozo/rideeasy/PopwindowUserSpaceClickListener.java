package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;

/**
 * The menu's user space: the member's own pages (Left_Fragment_main); logged out, the login.
 */
class PopwindowUserSpaceClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowUserSpaceClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AccountManager.isLogin() ? Left_Fragment_main.class : Login.class));
	}
}
