package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the recharge.
 */
class BackClickListener extends CloseListener {

	BackClickListener(Yytbanli activity) {
		super(activity);
	}
}
