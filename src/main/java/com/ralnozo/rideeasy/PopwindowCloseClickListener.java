/*
 * Hands the PopwindowLeftNew menu activity to CloseListener, which closes it.
 */
package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * Closes the menu.
 */
class PopwindowCloseClickListener extends CloseListener {

	PopwindowCloseClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
