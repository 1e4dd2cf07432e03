package com.ralnozo.rideeasy.selectphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The pictures chosen in the album picker, shared by the picker and the screens that open it.
 */
public class Bimp {
	/** How many of tempSelectBitmap the photo grids have shown so far. */
	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** Forgets the chosen pictures. */
	public static void clearImageItem() {
		tempSelectBitmap.clear();
		max = 0;
	}

	/** The picture at the path, scaled down by powers of two until both sides are at most 1000 pixels. */
	public static Bitmap revitionOriginalImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int scale = 1;
		while ((options.outWidth / scale) > 1000 || (options.outHeight / scale) > 1000) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
