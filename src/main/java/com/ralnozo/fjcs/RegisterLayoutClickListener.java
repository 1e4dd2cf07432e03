package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar's back area goes back as its button does.
 */
class RegisterLayoutClickListener extends CloseListener {

	RegisterLayoutClickListener(FJCS_StoreRegister activity) {
		super(activity);
	}
}
