package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar goes back as its back button does.
 */
class OrderNavListener extends CloseListener {

	OrderNavListener(Left_grzx_qbdd activity) {
		super(activity);
	}
}
