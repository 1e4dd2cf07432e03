package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The back button: back from the payment, unpaid.
 */
class ReturnClickListener extends CloseListener {

	ReturnClickListener(Yytyzm activity) {
		super(activity);
	}
}
