package com.ralnozo.rideeasy;

/**
 * The settings' icon (settingIconButton), as SettingIconClickListener.
 */
class SettingIconMenuListener extends SettingIconClickListener {

	SettingIconMenuListener(Main main) {
		super(main);
	}
}
