package com.ralnozo.rideeasy.card;

import android.os.Handler;

/**
 * The city page's handler on the UI thread; the screen sends it no messages of its own.
 */
class SmileHandler extends Handler {

	SmileHandler(SmileShenYang activity) {
	}
}
