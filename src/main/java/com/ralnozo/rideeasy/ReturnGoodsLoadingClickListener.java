package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the loading layout hides it.
 */
class ReturnGoodsLoadingClickListener extends HideLayerListener {

	ReturnGoodsLoadingClickListener(Left_grzx_ReturnGoods activity) {
		super(activity.loadingLayout, View.INVISIBLE);
	}
}
