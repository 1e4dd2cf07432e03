package com.ralnozo.rideeasy.ccy.card.taxi;

import android.view.View;

/**
 * The back button: a page back in the hailing page's history, else closes the screen.
 */
class TaxiClickListener implements View.OnClickListener {
	private final TaxiSearchTakeTaxi activity;

	TaxiClickListener(TaxiSearchTakeTaxi activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
