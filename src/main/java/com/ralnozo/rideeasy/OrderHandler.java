package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class OrderHandler extends AlertHandler {

	OrderHandler(Left_grzx_qbdd activity) {
		super(activity);
	}
}
