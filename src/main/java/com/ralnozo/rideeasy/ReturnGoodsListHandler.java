package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerHandler;

/**
 * The page has loaded: its loading layout goes.
 */
class ReturnGoodsListHandler extends HideLayerHandler {

	ReturnGoodsListHandler(Left_grzx_ReturnGoodsList activity) {
		super(activity, R.id.loadingLayout, View.INVISIBLE);
	}
}
