package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiClickListener;

/**
 * The back button: a page back in the designated-driving page's history, else closes the screen.
 */
class TrafficClickListener extends TaxiClickListener {

	TrafficClickListener(TrafficAssistantDesignatedDriving activity) {
		super(activity, R.id.webView);
	}
}
