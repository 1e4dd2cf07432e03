package com.ralnozo.rideeasy.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralnozo.rideeasy.bll.Util;

import java.io.File;

/**
 * Loads an image by its address: from memory, else from its folder on the SD card (or the app's
 * files), else from the server, which is then kept in both. The image view gets the bitmap only
 * while its tag is still the address.
 */
public class ImageDownloader {

	public interface OnImageDownload {
		void onDownloadSucc(Bitmap bitmap, String c_url, ImageView imageView);
	}

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * @param folder the cache folder under the SD card (or the app's files), e.g. "/rideEasy/up/a"
	 */
	public void imageDownload(final String url, final ImageView imageView, String folder, Activity activity,
			final OnImageDownload download) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			download.onDownloadSucc(bitmap, url, imageView);
			return;
		}
		String base = Util.getInstance().hasSDCard() ? Util.getInstance().getExtPath()
				: Util.getInstance().getPackagePath(activity);
		final File file = new File(base + folder, Util.getInstance().getImageName(url));
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (!file.exists() && !FileHelper.download(url, file)) {
					return null;
				}
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					return;
				}
				cache.put(url, result);
				download.onDownloadSucc(result, url, url.equals(imageView.getTag()) ? imageView : null);
			}
		}.execute();
	}
}
