package com.ralnozo.rideeasy.ccy.card;

import android.os.Handler;

/**
 * The card map's handler on the UI thread; the map sends it no messages of its own.
 */
class CardDetailMapHandler extends Handler {

	CardDetailMapHandler(CardDetailMap activity) {
	}
}
