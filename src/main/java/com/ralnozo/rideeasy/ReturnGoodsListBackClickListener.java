package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the orders.
 */
class ReturnGoodsListBackClickListener extends CloseListener {

	ReturnGoodsListBackClickListener(Left_grzx_ReturnGoodsList activity) {
		super(activity);
	}
}
