package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the loading layer puts it away.
 */
class WoPlusLayoutClickListener extends HideLayerListener {

	WoPlusLayoutClickListener(BuyFlowsByWoPlus activity) {
		super(activity.flowLayout, View.GONE);
	}
}
