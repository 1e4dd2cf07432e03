package com.ralnozo.rideeasy.ccy.card;

import android.view.View;

/**
 * The home button: closes the map and the card page under it, back to the screen that opened
 * the card page.
 */
class CardDetailMapMenuListener implements View.OnClickListener {
	private final CardDetailMap activity;

	CardDetailMapMenuListener(CardDetailMap activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CardDetailMap.finishTheActivity(CardDetail.class);
		activity.finish();
	}
}
