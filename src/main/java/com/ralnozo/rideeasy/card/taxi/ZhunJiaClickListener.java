package com.ralnozo.rideeasy.card.taxi;

import android.view.View;

/**
 * The header's back button: closes the permit page.
 */
class ZhunJiaClickListener implements View.OnClickListener {
	private final TaxiSearchZhunJia activity;

	ZhunJiaClickListener(TaxiSearchZhunJia activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
