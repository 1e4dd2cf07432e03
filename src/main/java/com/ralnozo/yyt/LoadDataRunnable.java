package com.ralnozo.yyt;

import com.ralnozo.bll.AppSession;

/**
 * The business hall opened: the member's account is loaded unless it is already.
 */
class LoadDataRunnable implements Runnable {
	private final FragmentYYT activity;

	LoadDataRunnable(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.balanceHandler.sendEmptyMessage(AppSession.isAccountLoaded() ? 1 : LoadAccountRunnable.load());
	}
}
