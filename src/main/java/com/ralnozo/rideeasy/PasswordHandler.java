package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class PasswordHandler extends AlertHandler {

	PasswordHandler(Left_grzx_password activity) {
		super(activity);
	}
}
