package com.ralnozo.rideeasy;

/**
 * The menu's app assistant text, as its icon.
 */
class MenuSecondClickListener extends AppAssistantIconClickListener {

	MenuSecondClickListener(Main main) {
		super(main);
	}
}
