package com.ralnozo.rideeasy;

/**
 * The avatar as the menu is built, as AvatarClickListener.
 */
class PopupAvatarClickListener extends AvatarClickListener {

	PopupAvatarClickListener(Main main) {
		super(main);
	}
}
