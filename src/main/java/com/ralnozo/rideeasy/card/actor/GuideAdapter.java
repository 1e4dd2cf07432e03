package com.ralnozo.rideeasy.card.actor;

import android.content.Context;

import com.ralnozo.rideeasy.ccy.mainbanner.MainImageAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * The old main page's guide pictures in its gallery: the home page's banner adapter (endlessly
 * round, points under the pictures, the cache's "background_non_load" until a picture has come).
 */
public class GuideAdapter extends MainImageAdapter {

	public GuideAdapter(List imageUrls, Context context, HashMap imagesCache) {
		super(imageUrls, context, imagesCache);
	}
}
