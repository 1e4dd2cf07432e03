/*
 * Queries the media store for every picture's id, path, folder name and modification time, newest
 * first, and groups the rows into one ImageBucket per folder name. The grouping is cached in the
 * shared singleton until a refresh is requested. init must supply a Context before the first load.
 */
package com.ralnozo.rideeasy.selectphoto.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, folder by folder.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	/**
	 * Insertion-ordered, so with the newest-first query the folders come out in the order of their
	 * newest picture.
	 */
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean loaded = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** The folders with their pictures; refresh reads the media store again. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !loaded) {
			buckets.clear();
			String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						// Index 2 is BUCKET_DISPLAY_NAME by the columns array; folders that share
						// a display name merge into one bucket.
						String name = cursor.getString(2);
						ImageBucket bucket = buckets.get(name);
						if (bucket == null) {
							bucket = new ImageBucket();
							bucket.bucketName = name;
							bucket.imageList = new ArrayList<ImageItem>();
							buckets.put(name, bucket);
						}
						ImageItem item = new ImageItem();
						item.imageId = cursor.getString(0);
						item.imagePath = cursor.getString(1);
						item.modifiedTime = cursor.getLong(3);
						bucket.imageList.add(item);
						bucket.count++;
					}
				} finally {
					cursor.close();
				}
			}
			// Set even when the query returned no cursor, so an empty result stays cached until a
			// refresh.
			loaded = true;
		}
		// A new list on each call, though the ImageBucket objects inside it are the cached ones.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
