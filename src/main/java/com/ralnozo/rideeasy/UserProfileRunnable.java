/*
 * Reads options.NickName for the logged-in user from the IM server, stores it on the LoginUser and
 * saves that user to shared preferences. The network call runs on the calling thread, and only the
 * text change is posted to the UI thread.
 */
package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Fetches the logged-in member's profile (IM Admin/GetInfo) and keeps the nickname it holds, which
 * the menu shows.
 */
class UserProfileRunnable implements Runnable {
	private final Main main;

	UserProfileRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		try {
			final LoginUser member = AccountManager.getLoginUser();
			JSONObject profile = new JSONObject(BllHttpGet.sendIMUrl("Admin/GetInfo?userid=" + member.getID()))
					.getJSONObject("options");
			member.setNickName(profile.getString("NickName"));
			AccountManager.saveLoginUserToSharedPreferences(main);
			main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// userNameText can be null; then only the stored name changes.
					if (main.userNameText != null) {
						main.userNameText.setText(member.getNickName());
					}
				}
			});
		} catch (Exception e) {
			// Any failure, such as a missing NickName key, is only printed, and the name shown
			// stays as it was.
			e.printStackTrace();
		}
	}
}
