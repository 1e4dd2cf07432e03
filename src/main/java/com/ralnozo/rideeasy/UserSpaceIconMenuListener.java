package com.ralnozo.rideeasy;

/**
 * The user space's icon (userSpaceIconButton), as UserSpaceIconClickListener.
 */
class UserSpaceIconMenuListener extends UserSpaceIconClickListener {

	UserSpaceIconMenuListener(Main main) {
		super(main);
	}
}
