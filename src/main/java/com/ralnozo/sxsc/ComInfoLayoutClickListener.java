package com.ralnozo.sxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the product detail's loading cover takes it away. */
class ComInfoLayoutClickListener extends HideLayerListener {

	ComInfoLayoutClickListener(SXSC_MallComInfo activity) {
		super(activity.backLayout, View.GONE);
	}
}
