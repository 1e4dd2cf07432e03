package com.ralnozo.rideeasy.card;

import android.webkit.WebChromeClient;

/**
 * The city page's chrome client: dialogs and progress as a browser shows them.
 */
class SmileChromeClient extends WebChromeClient {

	SmileChromeClient(SmileShenYang activity) {
	}
}
