package com.ralnozo.zxsc;

import com.ralnozo.rideeasy.ccy.card.lifeassistant.BannerImageAdapter;
import java.util.HashMap;
import java.util.List;

/** The mall home's banner pictures, endlessly round (one stands still); one not yet loaded shows the cache's background_non_load picture until it comes. */
class ImageAdapter extends BannerImageAdapter {

	ImageAdapter(List urls, FragmentZXSC activity, HashMap imageCache) {
		super(urls, activity, imageCache);
	}
}
