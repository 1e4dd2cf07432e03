package com.ralnozo.rideeasy.card;

import android.webkit.WebChromeClient;

/**
 * The notices page's chrome client: dialogs and progress as a browser shows them.
 */
class LatestNoticeChromeClient extends WebChromeClient {

	LatestNoticeChromeClient(LatestNotice activity) {
	}
}
