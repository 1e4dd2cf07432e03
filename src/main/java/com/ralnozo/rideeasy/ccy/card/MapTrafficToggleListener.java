/*
 * Flips traffic from the map's own current state rather than from trafficOn, then stores the new
 * state in trafficOn and changes the button image to match.
 */
package com.ralnozo.rideeasy.ccy.card;

import android.view.View;

/**
 * The traffic button: turns the map's traffic layer off and on again.
 */
class MapTrafficToggleListener implements View.OnClickListener {
	private final MapTraffic activity;

	MapTrafficToggleListener(MapTraffic activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.trafficOn = !activity.baiduMap.isTrafficEnabled();
		activity.baiduMap.setTrafficEnabled(activity.trafficOn);
		activity.trafficButton.setImageResource(activity.trafficOn ? com.ralnozo.rideeasy.R.drawable.cards_traffic_on
				: com.ralnozo.rideeasy.R.drawable.cards_traffic_off);
	}
}
