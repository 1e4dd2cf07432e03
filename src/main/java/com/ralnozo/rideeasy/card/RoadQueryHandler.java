package com.ralnozo.rideeasy.card;

import android.os.Handler;

/**
 * The road query's handler on the UI thread; the screen sends it no messages of its own.
 */
class RoadQueryHandler extends Handler {

	RoadQueryHandler(RoadQuery activity) {
	}
}
