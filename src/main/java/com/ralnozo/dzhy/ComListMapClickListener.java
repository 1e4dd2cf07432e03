package com.ralnozo.dzhy;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/**
 * A tap on the loading layer over the results puts it away.
 */
class ComListMapClickListener extends HideLayerListener {

	ComListMapClickListener(DZHY_ComList activity) {
		super(activity.resultLayout, View.INVISIBLE);
	}
}
