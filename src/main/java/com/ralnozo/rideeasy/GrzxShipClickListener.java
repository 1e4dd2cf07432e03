package com.ralnozo.rideeasy;

/**
 * The "shipped" icon: all orders, with their state.
 */
class GrzxShipClickListener extends GrzxRefundClickListener {

	GrzxShipClickListener(Left_grzx activity) {
		super(activity);
	}
}
