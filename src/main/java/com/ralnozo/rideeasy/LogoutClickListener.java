package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.BaseActivity;

/**
 * The menu's logout: the member is forgotten and the menu closes; it is built again, logged out,
 * when it next opens.
 */
class LogoutClickListener implements View.OnClickListener {
	private final Main main;

	LogoutClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		BaseActivity.clearAllData(main);
		if (main.morePopup != null) {
			main.morePopup.dismiss();
			main.morePopup = null;
		}
	}
}
