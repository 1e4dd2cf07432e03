package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.CloseListener;

/** A tap beside the categories closes the picker. */
class SelectLayoutClickListener extends CloseListener {

	SelectLayoutClickListener(SXSC_Select activity) {
		super(activity);
	}
}
