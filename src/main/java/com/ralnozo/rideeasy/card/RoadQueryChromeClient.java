package com.ralnozo.rideeasy.card;

import android.webkit.WebChromeClient;

/**
 * The road query page's chrome client: dialogs and progress as a browser shows them.
 */
class RoadQueryChromeClient extends WebChromeClient {

	RoadQueryChromeClient(RoadQuery activity) {
	}
}
