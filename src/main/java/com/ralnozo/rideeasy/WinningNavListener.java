package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar goes back as its back button does.
 */
class WinningNavListener extends CloseListener {

	WinningNavListener(Left_grzx_zjxx activity) {
		super(activity);
	}
}
