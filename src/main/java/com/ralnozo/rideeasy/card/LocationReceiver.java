package com.ralnozo.rideeasy.card;

import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * Keeps the member's place for the designated-driving page; the first fix opens the page at that
 * place (Taxi/DesignatedDriving with lng, lat and address).
 */
class LocationReceiver implements BDLocationListener {
	private final TrafficAssistantDesignatedDriving activity;
	private boolean loaded = false;

	LocationReceiver(TrafficAssistantDesignatedDriving activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		if (!loaded && activity.webView != null) {
			loaded = true;
			String address = location.getAddrStr() == null ? "" : location.getAddrStr();
			activity.webView.loadUrl(Conn.CCY_URL + "Taxi/DesignatedDriving?lng=" + activity.longitude + "&lat="
					+ activity.latitude + "&address=" + Uri.encode(address));
		}
	}
}
