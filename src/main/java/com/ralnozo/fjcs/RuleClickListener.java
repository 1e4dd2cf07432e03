package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the merchant rules.
 */
class RuleClickListener extends CloseListener {

	RuleClickListener(FJCS_StoreRule activity) {
		super(activity);
	}
}
