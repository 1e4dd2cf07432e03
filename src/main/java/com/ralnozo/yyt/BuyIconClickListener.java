package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

/**
 * The buy icon: data bought; the account is loaded again when it is paid.
 */
class BuyIconClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	BuyIconClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, YytBuyFlows.class), 1);
	}
}
