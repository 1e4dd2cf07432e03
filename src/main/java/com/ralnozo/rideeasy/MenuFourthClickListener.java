package com.ralnozo.rideeasy;

/**
 * The app assistant's icon (popupFifthButton), as AppAssistantIconClickListener.
 */
class MenuFourthClickListener extends AppAssistantIconClickListener {

	MenuFourthClickListener(Main main) {
		super(main);
	}
}
