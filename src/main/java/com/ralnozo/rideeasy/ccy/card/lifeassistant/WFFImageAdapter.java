/*
 * Lets the life-hall screen build a BannerImageAdapter with a FragmentWFF as its activity; all
 * behaviour is the base class's.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

/**
 * The banner pictures of the life hall.
 */
public class WFFImageAdapter extends BannerImageAdapter {

	public WFFImageAdapter(List<String> imageUrls, FragmentWFF activity, HashMap<String, Bitmap> imagesCache) {
		super(imageUrls, activity, imagesCache);
	}
}
