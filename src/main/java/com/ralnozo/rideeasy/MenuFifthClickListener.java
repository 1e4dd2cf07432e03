package com.ralnozo.rideeasy;

/**
 * The user space's icon (popupSixthButton), as UserSpaceIconClickListener.
 */
class MenuFifthClickListener extends UserSpaceIconClickListener {

	MenuFifthClickListener(Main main) {
		super(main);
	}
}
