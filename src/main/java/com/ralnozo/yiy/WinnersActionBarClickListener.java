package com.ralnozo.yiy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the winners page.
 */
class WinnersActionBarClickListener extends CloseListener {

	WinnersActionBarClickListener(FragmentYYY activity) {
		super(activity);
	}
}
