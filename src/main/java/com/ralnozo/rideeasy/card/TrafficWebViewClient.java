package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.ccy.card.taxi.TaxiWebViewClient;

/**
 * Keeps the designated-driving page's links inside this screen.
 */
class TrafficWebViewClient extends TaxiWebViewClient {

	TrafficWebViewClient(TrafficAssistantDesignatedDriving activity) {
		super(activity);
	}
}
