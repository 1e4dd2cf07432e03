package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the product list's loading cover takes it away. */
class ComListLayoutClickListener extends HideLayerListener {

	ComListLayoutClickListener(SXSC_ComList activity) {
		super(activity.loadingLayout, View.GONE);
	}
}
