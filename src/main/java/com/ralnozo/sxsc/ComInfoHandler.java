package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.HideLayerHandler;

/** The product detail's page has loaded: its loading cover goes. */
class ComInfoHandler extends HideLayerHandler {

	ComInfoHandler(SXSC_MallComInfo activity) {
		super(activity, R.id.BackLayout, View.GONE);
	}
}
