package com.ralnozo.rideeasy.ccy.card;

import android.view.View;

/**
 * The back button of the road traffic map.
 */
class MapTrafficBackListener implements View.OnClickListener {
	private final MapTraffic activity;

	MapTrafficBackListener(MapTraffic activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
