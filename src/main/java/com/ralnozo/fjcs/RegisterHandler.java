package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class RegisterHandler extends AlertHandler {

	RegisterHandler(FJCS_StoreRegister activity) {
		super(activity);
	}
}
