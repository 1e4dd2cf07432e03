package com.ralnozo.yyt;

import android.net.Uri;
import android.text.TextUtils;

import com.ralnozo.bll.AccountInfo;
import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Loads the member's account from the server (Yyt/Account: data used and in the plan, the flow
 * wallet, balance, minutes, plan) into AccountInfo and has the business hall show it.
 */
class LoadAccountRunnable implements Runnable {
	private final FragmentYYT activity;

	LoadAccountRunnable(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.balanceHandler.sendEmptyMessage(load());
	}

	/** The server's account, or null when it could not be had. */
	static JSONObject account() {
		LoginUser member = AccountManager.getLoginUser();
		String result = BllHttpGet.sendccy("Yyt/Account?MemID=" + member.getMem_ID() + "&MemToken="
				+ Uri.encode(member.getMem_token()));
		try {
			return TextUtils.isEmpty(result) ? null : new JSONObject(result);
		} catch (Exception e) {
			return null;
		}
	}

	/** 1: loaded; 0: the server could not be reached; 2: the member's token is no longer good. */
	static int load() {
		JSONObject account = account();
		if (account == null || !account.optBoolean("flag")) {
			return account != null && account.optBoolean("TokenError") ? 2 : 0;
		}
		AccountInfo.setAccountValues(new String[] { account.optString("FlowsUsed"), account.optString("FlowsTotal"),
				account.optString("FlowsWallet"), account.optString("Balance"), account.optString("Minutes") });
		AccountInfo.setPlanText(account.optString("Plan"));
		AppSession.getFlags().set(1, "1");
		return 1;
	}
}
