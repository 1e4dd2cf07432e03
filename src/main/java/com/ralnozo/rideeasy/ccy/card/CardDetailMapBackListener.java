package com.ralnozo.rideeasy.ccy.card;

import android.view.View;

/**
 * Back to the page that opened the map.
 */
class CardDetailMapBackListener implements View.OnClickListener {
	private final CardDetailMap activity;

	CardDetailMapBackListener(CardDetailMap activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
