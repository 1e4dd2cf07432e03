package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class EvaluateHandler extends AlertHandler {

	EvaluateHandler(Left_grzx_qbdd_pj activity) {
		super(activity);
	}
}
