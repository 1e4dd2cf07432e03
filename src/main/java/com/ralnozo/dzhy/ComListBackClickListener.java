package com.ralnozo.dzhy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the yellow pages.
 */
class ComListBackClickListener extends CloseListener {

	ComListBackClickListener(DZHY_ComList activity) {
		super(activity);
	}
}
