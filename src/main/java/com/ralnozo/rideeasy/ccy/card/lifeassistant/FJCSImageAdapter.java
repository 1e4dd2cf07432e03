package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;

/**
 * The banner pictures of the nearby shops screen.
 */
public class FJCSImageAdapter extends BannerImageAdapter {

	public FJCSImageAdapter(List<String> imageUrls, FragmentFJCS activity, HashMap<String, Bitmap> imagesCache) {
		super(imageUrls, activity, imagesCache);
	}
}
