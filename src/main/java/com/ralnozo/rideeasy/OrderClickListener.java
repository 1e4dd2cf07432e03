package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the page that opened the orders.
 */
class OrderClickListener extends CloseListener {

	OrderClickListener(Left_grzx_qbdd activity) {
		super(activity);
	}
}
