package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the winnings.
 */
class WinningClickListener extends CloseListener {

	WinningClickListener(Left_grzx_zjxx activity) {
		super(activity);
	}
}
