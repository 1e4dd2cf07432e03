/*
 * Copies each location fix into the hailing screen's latitude and longitude, and loads the hailing
 * page once, from the first fix that arrives after the screen's webView exists.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * Keeps the member's place for the hailing page; the first fix opens the page at that place.
 */
class TaxiLocationListener implements BDLocationListener {
	private final TaxiSearchTakeTaxi activity;
	private boolean loaded = false;

	TaxiLocationListener(TaxiSearchTakeTaxi activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is dropped and the stored position kept.
		if (location == null) {
			return;
		}
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		// If webView is still null, loaded stays false, so a later fix can still open the page.
		if (!loaded && activity.webView != null) {
			loaded = true;
			activity.webView.loadUrl(Conn.CCY_URL + "Taxi/TakeTaxi?lng=" + activity.longitude + "&lat="
					+ activity.latitude + "&address=" + android.net.Uri.encode(location.getAddrStr() == null ? "" : location.getAddrStr()));
		}
	}
}
