package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class HfqbInfoHandler extends AlertHandler {

	HfqbInfoHandler(Left_grzx_hfqb_info activity) {
		super(activity);
	}
}
