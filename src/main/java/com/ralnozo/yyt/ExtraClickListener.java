package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

/**
 * The line that invites a visitor of the business hall to join it: the application.
 */
class ExtraClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	ExtraClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, YYT_ApplyToJoin.class));
	}
}
