package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the merchant registration result.
 */
class RegSuccessClickListener extends CloseListener {

	RegSuccessClickListener(FJCS_StoreRegSuccess activity) {
		super(activity);
	}
}
