package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.bll.KeyboardScrollListener;

/**
 * When the keyboard closes over the gift form, the form is scrolled back to its lower fields.
 */
class GiveFlowsLayoutListener extends KeyboardScrollListener {

	GiveFlowsLayoutListener(YytGiveFlows activity, View layout) {
		super(layout);
	}
}
