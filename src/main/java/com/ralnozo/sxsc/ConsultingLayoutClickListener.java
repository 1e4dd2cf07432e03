package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the shopping help's loading cover takes it away. */
class ConsultingLayoutClickListener extends HideLayerListener {

	ConsultingLayoutClickListener(SCSC_ShoppingConsulting activity) {
		super(activity.backLayout, View.GONE);
	}
}
