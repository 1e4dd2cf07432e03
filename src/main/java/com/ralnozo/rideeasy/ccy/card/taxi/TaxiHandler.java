package com.ralnozo.rideeasy.ccy.card.taxi;

import android.os.Handler;

/**
 * The hailing screen's handler on the UI thread; the screen sends it no messages of its own.
 */
class TaxiHandler extends Handler {

	TaxiHandler(TaxiSearchTakeTaxi activity) {
	}
}
