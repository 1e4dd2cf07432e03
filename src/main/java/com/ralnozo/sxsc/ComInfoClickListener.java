/*
 * Opens the shopping cart screen, Left_gwc, from the product detail screen; the product itself
 * isn't passed along.
 */
package com.ralnozo.sxsc;

import android.view.View;
import android.content.Intent;
import com.ralnozo.rideeasy.Left_gwc;

/** The product detail's cart button: the shopping cart. */
class ComInfoClickListener implements View.OnClickListener {
	private final SXSC_MallComInfo activity;

	ComInfoClickListener(SXSC_MallComInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, Left_gwc.class));
	}
}
