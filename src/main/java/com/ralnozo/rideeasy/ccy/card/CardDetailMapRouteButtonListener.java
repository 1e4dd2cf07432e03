package com.ralnozo.rideeasy.ccy.card;

import android.view.View;
import android.widget.Toast;

/**
 * The bus route button: plans by bus from the member's place once it is known.
 */
class CardDetailMapRouteButtonListener implements View.OnClickListener {
	private final CardDetailMap activity;

	CardDetailMapRouteButtonListener(CardDetailMap activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.routeReady) {
			activity.startBusPlan();
		} else {
			Toast.makeText(activity, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
		}
	}
}
