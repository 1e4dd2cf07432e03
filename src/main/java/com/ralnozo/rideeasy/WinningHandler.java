package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class WinningHandler extends AlertHandler {

	WinningHandler(Left_grzx_zjxx activity) {
		super(activity);
	}
}
