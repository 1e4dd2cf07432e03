package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.bll.AppSession;

/**
 * Shows the account loaded (1), or says the server could not be reached (0); a token no longer
 * good (2) sends the member to log in again.
 */
class BalanceHandler extends Handler {
	private final FragmentYYT activity;

	BalanceHandler(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshView.onRefreshComplete();
		if (msg.what == 1) {
			activity.updateBalanceViews();
		} else if (msg.what == 2) {
			AppSession.handleTokenError(activity);
		} else {
			activity.showToastOnActivity("网络异常，请稍后再试");
		}
	}
}
