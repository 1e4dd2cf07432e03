package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class RegSuccessHandler extends AlertHandler {

	RegSuccessHandler(FJCS_StoreRegSuccess activity) {
		super(activity);
	}
}
