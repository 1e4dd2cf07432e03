package com.ralnozo.rideeasy.card.actor;

import java.util.TimerTask;

/**
 * Three seconds after a fling, the main page's guide pictures turn on their own again.
 */
class GalleryScrollTask extends TimerTask {
	private final MainGuideGallery gallery;

	GalleryScrollTask(MainGuideGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.imageActivity.refreshTask.active = true;
	}
}
