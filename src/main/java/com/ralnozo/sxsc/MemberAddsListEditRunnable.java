package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

/** Asks the server for the member's delivery addresses (a lost login goes to the token handler). */
class MemberAddsListEditRunnable implements Runnable {
	private final SXSC_MemberAddsList activity;

	MemberAddsListEditRunnable(SXSC_MemberAddsList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.resultText = BllHttpGet.sendccy("GetMemberAdds?MemToken=" + AccountManager.getLoginUser().getMem_token());
		if (activity.resultText.contains("\"TokenError\"")) {
			activity.tokenHandler.sendEmptyMessage(0);
		} else {
			activity.editHandler.sendEmptyMessage(0);
		}
	}
}
