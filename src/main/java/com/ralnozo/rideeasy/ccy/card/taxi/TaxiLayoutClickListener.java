package com.ralnozo.rideeasy.ccy.card.taxi;

import android.view.View;

/**
 * A tap on the title bar brings the hailing page back to its top.
 */
class TaxiLayoutClickListener implements View.OnClickListener {
	private final TaxiSearchTakeTaxi activity;

	TaxiLayoutClickListener(TaxiSearchTakeTaxi activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.scrollTo(0, 0);
	}
}
