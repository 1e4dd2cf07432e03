package com.ralnozo.sxsc;

import android.view.View;

/** The delivery address's button: picks the member's default address. */
class MemberAddsListClickListener implements View.OnClickListener {
	private final SXSC_MemberAddsList activity;

	MemberAddsListClickListener(SXSC_MemberAddsList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.EditAddsAdr();
	}
}
