package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.BaseActivity;

/**
 * The menu's logout: the member is forgotten and the menu closes.
 */
class PopwindowLogoutClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowLogoutClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BaseActivity.clearAllData(activity);
		activity.finish();
	}
}
