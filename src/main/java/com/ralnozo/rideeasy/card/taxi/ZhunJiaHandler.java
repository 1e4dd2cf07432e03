package com.ralnozo.rideeasy.card.taxi;

import android.os.Handler;

/**
 * The permit page's handler on the UI thread; the screen sends it no messages of its own.
 */
class ZhunJiaHandler extends Handler {

	ZhunJiaHandler(TaxiSearchZhunJia activity) {
	}
}
