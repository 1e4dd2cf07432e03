package com.ralnozo.rideeasy.selectphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/** One picture of the album picker or of a member's album. */
public class ImageItem implements Serializable {
	public String imageId;
	public String imagePath;
	/** Address of the picture on the server, once uploaded. */
	public String serverImagePath;
	public boolean isSelected = false;
	public long modifiedTime;
	private int id;
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The picture at imagePath, scaled down to a thumbnail. */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}
}
