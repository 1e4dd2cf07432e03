package com.ralnozo.rideeasy;

import android.view.View;

/**
 * A tap on the loading layout hides it.
 */
class ReturnGoodsLoadingClickListener implements View.OnClickListener {
	private final Left_grzx_ReturnGoods activity;

	ReturnGoodsLoadingClickListener(Left_grzx_ReturnGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingLayout.setVisibility(View.INVISIBLE);
	}
}
