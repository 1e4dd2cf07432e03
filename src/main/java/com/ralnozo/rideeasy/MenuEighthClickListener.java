package com.ralnozo.rideeasy;

/**
 * The menu's login row, as the avatar when logged out.
 */
class MenuEighthClickListener extends LoginClickListener {

	MenuEighthClickListener(Main main) {
		super(main);
	}
}
