package com.ralnozo.rideeasy.customserver.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads local pictures off the UI thread, scaled down for the screen, and keeps them for reuse.
 */
public class BitmapCache {

	/** Gets the loaded picture on the UI thread; params[0] is the path it was loaded from. */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private static final int MAX_SIDE = 800;

	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * False while a chat list scrolls: the limited displayBmp then shows only pictures already
	 * loaded, and the rows are bound again (and load) once the list rests.
	 */
	public boolean isAllowLoad = true;

	public BitmapCache(Context context) {
	}

	/**
	 * The rows around the screen when the list came to rest. The rows do not pass their position
	 * to displayBmp, so the range narrows nothing here: isAllowLoad does the throttling.
	 */
	public void setLoadLimit(int start, int end) {
	}

	/**
	 * As displayBmp; with isLimited a picture not loaded yet waits while isAllowLoad is false.
	 */
	public void displayBmp(ImageView imageView, String thumbPath, String sourcePath, ImageCallback callback,
			boolean isLimited) {
		if (isLimited && !isAllowLoad) {
			Bitmap cached = get(TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath);
			if (cached != null) {
				callback.imageLoad(imageView, cached, TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath);
			}
			return;
		}
		displayBmp(imageView, thumbPath, sourcePath, callback);
	}

	/** Shows a frame of the video at the path. */
	public void displayVideoBmp(final ImageView imageView, final String videoPath, final ImageCallback callback) {
		if (TextUtils.isEmpty(videoPath)) {
			return;
		}
		Bitmap cached = get(videoPath);
		if (cached != null) {
			callback.imageLoad(imageView, cached, videoPath);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(videoPath, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, bitmap, videoPath);
					}
				});
			}
		}).start();
	}

	/** Shows the thumbnail, or the picture itself when there is no thumbnail. */
	public void displayBmp(final ImageView imageView, String thumbPath, String sourcePath, final ImageCallback callback) {
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Bitmap cached = get(path);
		if (cached != null) {
			callback.imageLoad(imageView, cached, path);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(path, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, bitmap, path);
					}
				});
			}
		}).start();
	}

	/** Forgets the picture of the path. */
	public void recycleImage(String path) {
		synchronized (cache) {
			cache.remove(path);
		}
	}

	private Bitmap get(String path) {
		synchronized (cache) {
			SoftReference<Bitmap> reference = cache.get(path);
			return reference == null ? null : reference.get();
		}
	}

	static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while (options.outWidth / scale > MAX_SIDE || options.outHeight / scale > MAX_SIDE) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
