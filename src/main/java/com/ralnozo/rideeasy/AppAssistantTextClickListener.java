package com.ralnozo.rideeasy;

/**
 * The menu's app assistant text, as its icon.
 */
class AppAssistantTextClickListener extends AppAssistantIconClickListener {

	AppAssistantTextClickListener(Main main) {
		super(main);
	}
}
