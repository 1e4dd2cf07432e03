package com.ralnozo.rideeasy;

/**
 * The settings' icon (popupSeventhButton), as SettingIconClickListener.
 */
class MenuNinthClickListener extends SettingIconClickListener {

	MenuNinthClickListener(Main main) {
		super(main);
	}
}
