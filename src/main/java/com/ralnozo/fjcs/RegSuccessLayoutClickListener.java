package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar's back area goes back as its button does.
 */
class RegSuccessLayoutClickListener extends CloseListener {

	RegSuccessLayoutClickListener(FJCS_StoreRegSuccess activity) {
		super(activity);
	}
}
