package com.ralnozo.rideeasy;

import com.ralnozo.bll.AddressManager;
import com.ralnozo.rideeasy.accounts.AccountManager;

/**
 * Loads the member's delivery addresses for the prize and tells the load handler (1 loaded, 0 not).
 */
class DuijiangLoader implements Runnable {
	private final Left_grzx_zjxx_dj activity;

	DuijiangLoader(Left_grzx_zjxx_dj activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean loaded = AddressManager.loadAddresses(AccountManager.getLoginUser().getMem_token());
		activity.loadHandler.sendEmptyMessage(loaded ? 1 : 0);
	}
}
