package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar goes back as its back button does.
 */
class DuijiangNavListener extends CloseListener {

	DuijiangNavListener(Left_grzx_zjxx_dj activity) {
		super(activity);
	}
}
