package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar goes back as its back button does.
 */
class PasswordNavListener extends CloseListener {

	PasswordNavListener(Left_grzx_password activity) {
		super(activity);
	}
}
