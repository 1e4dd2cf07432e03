package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * A tap on the title bar's back area goes back as its button does.
 */
class RuleLayoutClickListener extends CloseListener {

	RuleLayoutClickListener(FJCS_StoreRule activity) {
		super(activity);
	}
}
