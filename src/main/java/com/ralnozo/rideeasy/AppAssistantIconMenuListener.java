package com.ralnozo.rideeasy;

/**
 * The app assistant's icon (appAssistantIconButton), as AppAssistantIconClickListener.
 */
class AppAssistantIconMenuListener extends AppAssistantIconClickListener {

	AppAssistantIconMenuListener(Main main) {
		super(main);
	}
}
