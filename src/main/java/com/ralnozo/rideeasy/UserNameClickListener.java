package com.ralnozo.rideeasy;

/**
 * The logged-in member's name in the menu, as the avatar.
 */
class UserNameClickListener extends AvatarClickListener {

	UserNameClickListener(Main main) {
		super(main);
	}
}
