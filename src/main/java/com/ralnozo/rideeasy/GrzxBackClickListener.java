package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the personal centre.
 */
class GrzxBackClickListener extends CloseListener {

	GrzxBackClickListener(Left_grzx activity) {
		super(activity);
	}
}
