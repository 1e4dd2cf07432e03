package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.HideLayerHandler;

/** The product list's page has loaded: its loading cover goes. */
class ComListHandler extends HideLayerHandler {

	ComListHandler(SXSC_ComList activity) {
		super(activity, R.id.BackLayout, View.GONE);
	}
}
