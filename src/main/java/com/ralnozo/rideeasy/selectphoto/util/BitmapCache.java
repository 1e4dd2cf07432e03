package com.ralnozo.rideeasy.selectphoto.util;

import android.content.Context;

/**
 * The album picker's picture loader: the chat's loader, under the name the personal page uses.
 */
public class BitmapCache extends com.ralnozo.rideeasy.customserver.photo.BitmapCache {

	public BitmapCache(Context context) {
		super(context);
	}
}
