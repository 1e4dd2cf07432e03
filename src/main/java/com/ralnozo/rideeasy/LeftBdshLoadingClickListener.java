package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on local life's loading cover takes it away. */
class LeftBdshLoadingClickListener extends HideLayerListener {

	LeftBdshLoadingClickListener(Left_bdsh activity) {
		super(activity.loadingLayout, View.GONE);
	}
}
