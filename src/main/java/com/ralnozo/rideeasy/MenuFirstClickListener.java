package com.ralnozo.rideeasy;

/**
 * The menu's settings text, as its icon.
 */
class MenuFirstClickListener extends SettingIconClickListener {

	MenuFirstClickListener(Main main) {
		super(main);
	}
}
