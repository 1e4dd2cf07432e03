package com.ralnozo.yyt;

/**
 * After a purchase or gift screen closed with a result, or a pull down: the account is loaded again.
 */
class ReloadAfterResultRunnable implements Runnable {
	private final FragmentYYT activity;

	ReloadAfterResultRunnable(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.balanceHandler.sendEmptyMessage(LoadAccountRunnable.load());
	}
}
