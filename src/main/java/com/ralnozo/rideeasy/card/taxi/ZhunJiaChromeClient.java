package com.ralnozo.rideeasy.card.taxi;

import android.webkit.WebChromeClient;

/**
 * The permit page's chrome client: dialogs and progress as a browser shows them.
 */
class ZhunJiaChromeClient extends WebChromeClient {

	ZhunJiaChromeClient(TaxiSearchZhunJia activity) {
	}
}
