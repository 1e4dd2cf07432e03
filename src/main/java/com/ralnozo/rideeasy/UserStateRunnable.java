package com.ralnozo.rideeasy;

import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Checks that the logged-in member's account is still there (IM Admin/GetUserIsUsed, as the main
 * program checks it); when it is not, the server's word shows and the member is logged out.
 */
class UserStateRunnable implements Runnable {
	private final Main main;

	UserStateRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		if (!AccountManager.isLogin()) {
			return;
		}
		try {
			JSONObject answer = new JSONObject(BllHttpGet.sendIMUrl("Admin/GetUserIsUsed?userid=" + AccountManager.getLoginUser().getID()));
			if (!TextUtils.isEmpty(answer.optString("msg"))) {
				main.showToastOnActivity(answer.optString("msg"));
			}
			if (!answer.getBoolean("flag")) {
				main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseActivity.clearAllData(main);
						if (main.morePopup != null) {
							main.morePopup.dismiss();
							main.morePopup = null;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
