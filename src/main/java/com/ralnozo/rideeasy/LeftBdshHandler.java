package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerHandler;

/** Local life's page has loaded: its loading cover goes. */
class LeftBdshHandler extends HideLayerHandler {

	LeftBdshHandler(Left_bdsh activity) {
		super(activity, R.id.loadingLayout, View.GONE);
	}
}
