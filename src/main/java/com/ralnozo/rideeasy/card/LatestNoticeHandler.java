package com.ralnozo.rideeasy.card;

import android.os.Handler;

/**
 * The notices screen's handler on the UI thread; the screen sends it no messages of its own.
 */
class LatestNoticeHandler extends Handler {

	LatestNoticeHandler(LatestNotice activity) {
	}
}
