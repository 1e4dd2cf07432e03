package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.HideLayerHandler;

/** The shopping help's page has loaded: its loading cover goes. */
class ConsultingHandler extends HideLayerHandler {

	ConsultingHandler(SCSC_ShoppingConsulting activity) {
		super(activity, R.id.BackLayout, View.GONE);
	}
}
