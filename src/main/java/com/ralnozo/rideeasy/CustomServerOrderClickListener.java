/*
 * Opens the full order list from customer service, whatever view was tapped; customer service is
 * not finished, so it stays beneath.
 */
package com.ralnozo.rideeasy;

import android.view.View;
import android.content.Intent;

/**
 * The orders icon: all the member's orders.
 */
class CustomServerOrderClickListener implements View.OnClickListener {
	private final Left_grzx_custom_server activity;

	CustomServerOrderClickListener(Left_grzx_custom_server activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Left_grzx_qbdd.class));
	}
}
