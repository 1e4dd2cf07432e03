package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the loading layer puts it away.
 */
class BuyFlowsLayoutClickListener extends HideLayerListener {

	BuyFlowsLayoutClickListener(YytBuyFlows activity) {
		super(activity.flowLayout, View.GONE);
	}
}
