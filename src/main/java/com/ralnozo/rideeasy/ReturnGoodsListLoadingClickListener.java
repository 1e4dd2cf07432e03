package com.ralnozo.rideeasy;

import android.view.View;

/**
 * A tap on the loading layout hides it.
 */
class ReturnGoodsListLoadingClickListener implements View.OnClickListener {
	private final Left_grzx_ReturnGoodsList activity;

	ReturnGoodsListLoadingClickListener(Left_grzx_ReturnGoodsList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingLayout.setVisibility(View.INVISIBLE);
	}
}
