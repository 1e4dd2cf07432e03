package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the password.
 */
class PasswordClickListener extends CloseListener {

	PasswordClickListener(Left_grzx_password activity) {
		super(activity);
	}
}
