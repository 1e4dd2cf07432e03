package com.ralnozo.rideeasy;

/**
 * The member's name as the menu is built, as the avatar.
 */
class PopupUserNameClickListener extends AvatarClickListener {

	PopupUserNameClickListener(Main main) {
		super(main);
	}
}
