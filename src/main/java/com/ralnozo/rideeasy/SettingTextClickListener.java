package com.ralnozo.rideeasy;

/**
 * The menu's settings text, as its icon.
 */
class SettingTextClickListener extends SettingIconClickListener {

	SettingTextClickListener(Main main) {
		super(main);
	}
}
