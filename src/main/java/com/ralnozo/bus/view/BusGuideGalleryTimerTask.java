package com.ralnozo.bus.view;

import java.util.TimerTask;

/**
 * Three seconds after a swipe, the guide's pictures turn on their own again.
 */
class BusGuideGalleryTimerTask extends TimerTask {
	private final BusGuideGallery gallery;

	BusGuideGalleryTimerTask(BusGuideGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.imageListener.autoScroll.enabled = true;
	}
}
