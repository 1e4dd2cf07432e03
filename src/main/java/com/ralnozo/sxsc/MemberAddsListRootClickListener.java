package com.ralnozo.sxsc;

import android.view.View;

/** A tap on the delivery address's loading cover takes it away. */
class MemberAddsListRootClickListener implements View.OnClickListener {
	private final SXSC_MemberAddsList activity;

	MemberAddsListRootClickListener(SXSC_MemberAddsList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.rootLayout.setVisibility(View.GONE);
	}
}
