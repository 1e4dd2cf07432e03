package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the loading layer puts it away.
 */
class GiveFlowsLayoutClickListener extends HideLayerListener {

	GiveFlowsLayoutClickListener(YytGiveFlows activity) {
		super(activity.flowLayout, View.GONE);
	}
}
