package com.ralnozo.rideeasy.card;

import android.webkit.WebChromeClient;

/**
 * The designated-driving page's chrome client: dialogs and progress as a browser shows them.
 */
class TrafficChromeClient extends WebChromeClient {

	TrafficChromeClient(TrafficAssistantDesignatedDriving activity) {
	}
}
