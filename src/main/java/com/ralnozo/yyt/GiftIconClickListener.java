package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

/**
 * The gift icon: data given to another number; the account is loaded again when it is done.
 */
class GiftIconClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	GiftIconClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, YytGiveFlows.class), 1);
	}
}
