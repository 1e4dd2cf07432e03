package com.ralnozo.rideeasy;

/**
 * The menu's user space text, as its icon.
 */
class MenuSixthClickListener extends UserSpaceIconClickListener {

	MenuSixthClickListener(Main main) {
		super(main);
	}
}
