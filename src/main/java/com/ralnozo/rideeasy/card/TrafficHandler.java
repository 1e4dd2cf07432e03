package com.ralnozo.rideeasy.card;

import android.os.Handler;

/**
 * The designated-driving screen's handler on the UI thread; the screen sends it no messages of its own.
 */
class TrafficHandler extends Handler {

	TrafficHandler(TrafficAssistantDesignatedDriving activity) {
	}
}
