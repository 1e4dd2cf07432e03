package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class SelectHandler extends AlertHandler {

	SelectHandler(FJCS_Select activity) {
		super(activity);
	}
}
