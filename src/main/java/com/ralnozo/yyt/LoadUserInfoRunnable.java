package com.ralnozo.yyt;

import com.ralnozo.rideeasy.accounts.AccountManager;

import org.json.JSONObject;

/**
 * Takes the member's number and token, and asks the server whether the member has joined the
 * business hall (ExtraHandler: 1 joined, 0 not yet, 2 token no longer good).
 */
class LoadUserInfoRunnable implements Runnable {
	private final FragmentYYT activity;

	LoadUserInfoRunnable(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.phoneNumber = AccountManager.getLoginUser().getMen_Phone();
		activity.memberToken = AccountManager.getLoginUser().getMem_token();
		JSONObject account = LoadAccountRunnable.account();
		if (account != null) {
			activity.extraHandler.sendEmptyMessage(account.optBoolean("TokenError") ? 2 : account.optBoolean("Joined") ? 1 : 0);
		}
	}
}
