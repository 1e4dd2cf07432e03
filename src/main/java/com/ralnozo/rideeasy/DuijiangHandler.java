package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class DuijiangHandler extends AlertHandler {

	DuijiangHandler(Left_grzx_zjxx_dj activity) {
		super(activity);
	}
}
