package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the loading layout hides it.
 */
class ReturnGoodsListLoadingClickListener extends HideLayerListener {

	ReturnGoodsListLoadingClickListener(Left_grzx_ReturnGoodsList activity) {
		super(activity.loadingLayout, View.INVISIBLE);
	}
}
