/*
 * Rebuilds the gallery's pictures from OptionRepository in the same order, so picture i matches
 * option i. It redraws the adapter and sets loaded, so it runs on the UI thread.
 */
package com.ralnozo.rideeasy;

import com.ralnozo.option.OptionItem;
import com.ralnozo.option.OptionRepository;

/**
 * The options loaded: the guide gallery shows their pictures.
 */
class GuideRefreshRunnable implements Runnable {
	private final Main main;

	GuideRefreshRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		main.guideItems.clear();
		for (OptionItem option : OptionRepository.getAll()) {
			main.guideItems.add(option.getImage());
		}
		main.galleryAdapter.notifyDataSetChanged();
		main.loaded = true;
	}
}
