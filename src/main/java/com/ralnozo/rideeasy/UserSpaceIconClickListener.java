package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;

/**
 * The menu's user space: the menu closes and the member's own pages (Left_Fragment_main) open, as
 * the header's user entry opens them; logged out, the login.
 */
class UserSpaceIconClickListener implements View.OnClickListener {
	private final Main main;

	UserSpaceIconClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (main.morePopup != null) {
			main.morePopup.dismiss();
		}
		main.startActivity(new Intent(main, AccountManager.isLogin() ? Left_Fragment_main.class : Login.class));
	}
}
