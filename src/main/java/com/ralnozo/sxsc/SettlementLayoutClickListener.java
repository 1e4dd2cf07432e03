package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the settlement's loading cover takes it away. */
class SettlementLayoutClickListener extends HideLayerListener {

	SettlementLayoutClickListener(SCSC_MallComByIDlist activity) {
		super(activity.backLayout, View.GONE);
	}
}
