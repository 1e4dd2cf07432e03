package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;

/** The server no longer knows the member's token: log in again. */
class MemberAddsListTokenHandler extends Handler {
	private final SXSC_MemberAddsList activity;

	MemberAddsListTokenHandler(SXSC_MemberAddsList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.TokenError();
	}
}
