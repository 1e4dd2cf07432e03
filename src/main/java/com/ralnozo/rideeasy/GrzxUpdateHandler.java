package com.ralnozo.rideeasy;

/**
 * The counts came again after an order changed: the personal centre shows them.
 */
class GrzxUpdateHandler extends GrzxRefreshHandler {

	GrzxUpdateHandler(Left_grzx activity) {
		super(activity);
	}
}
