package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back to the orders.
 */
class ReturnGoodsBackClickListener extends CloseListener {

	ReturnGoodsBackClickListener(Left_grzx_ReturnGoods activity) {
		super(activity);
	}
}
