package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the merchant form.
 */
class RegisterClickListener extends CloseListener {

	RegisterClickListener(FJCS_StoreRegister activity) {
		super(activity);
	}
}
