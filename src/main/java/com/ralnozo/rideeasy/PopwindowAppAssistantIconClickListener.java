package com.ralnozo.rideeasy;

/**
 * The app assistant's icon, as its text.
 */
class PopwindowAppAssistantIconClickListener extends PopwindowAppAssistantClickListener {

	PopwindowAppAssistantIconClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
