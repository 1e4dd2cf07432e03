package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerHandler;

/**
 * The page has loaded: its loading layout goes.
 */
class ReturnGoodsHandler extends HideLayerHandler {

	ReturnGoodsHandler(Left_grzx_ReturnGoods activity) {
		super(activity, R.id.loadingLayout, View.INVISIBLE);
	}
}
