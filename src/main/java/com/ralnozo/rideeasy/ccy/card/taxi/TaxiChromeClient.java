package com.ralnozo.rideeasy.ccy.card.taxi;

import android.webkit.WebChromeClient;

/**
 * The hailing page's chrome client: dialogs and progress as a browser shows them.
 */
class TaxiChromeClient extends WebChromeClient {

	TaxiChromeClient(TaxiSearchTakeTaxi activity) {
	}
}
