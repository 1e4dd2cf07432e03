package com.ralnozo.rideeasy;

/**
 * The menu's login row, as the avatar when logged out.
 */
class LoginRowClickListener extends LoginClickListener {

	LoginRowClickListener(Main main) {
		super(main);
	}
}
