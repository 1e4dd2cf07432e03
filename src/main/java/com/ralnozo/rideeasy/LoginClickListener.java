package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.Login;

/**
 * The menu's login (and the avatar when logged out): the menu closes, the login opens.
 */
class LoginClickListener implements View.OnClickListener {
	private final Main main;

	LoginClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (main.morePopup != null) {
			main.morePopup.dismiss();
		}
		main.startActivity(new Intent(main, Login.class));
	}
}
