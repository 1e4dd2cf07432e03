package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The home button: back to the main page.
 */
class TrafficHomeClickListener extends CloseListener {

	TrafficHomeClickListener(TrafficAssistantDesignatedDriving activity) {
		super(activity);
	}
}
