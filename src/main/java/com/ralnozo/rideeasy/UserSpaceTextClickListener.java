package com.ralnozo.rideeasy;

/**
 * The menu's user space text, as its icon.
 */
class UserSpaceTextClickListener extends UserSpaceIconClickListener {

	UserSpaceTextClickListener(Main main) {
		super(main);
	}
}
