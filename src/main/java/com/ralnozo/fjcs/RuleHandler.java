package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class RuleHandler extends AlertHandler {

	RuleHandler(FJCS_StoreRule activity) {
		super(activity);
	}
}
