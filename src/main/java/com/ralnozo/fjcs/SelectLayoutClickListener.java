package com.ralnozo.fjcs;

/**
 * The bar that shows the distance picked: picks another.
 */
class SelectLayoutClickListener extends SelectClickListener {

	SelectLayoutClickListener(FJCS_Select activity) {
		super(activity);
	}
}
