package com.ralnozo.rideeasy.card;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the open list of more services folds it away again.
 */
class MainMoreMenuListener extends HideLayerListener {

	MainMoreMenuListener(MainMore activity) {
		super(activity.menuLayout, View.INVISIBLE);
	}
}
