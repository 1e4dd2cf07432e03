package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Images of the server: shown straight from their address, or downloaded into the file cache
 * (FileHelper) and handed to the caller by their local path.
 */
public class ImageUtils {

	/** The cache folder, ending in "/". */
	public static final String BASE_SDCARD_IMAGES = FileHelper.BASE_SDCARD_IMAGES;

	public static void showImage(Context context, ImageView imageView, String url) {
		Picasso.with(context).load(url).into(imageView);
	}

	/** Shows the image scaled to width × height pixels. */
	public static void showImageForWH(Context context, ImageView imageView, String url, int width, int height) {
		Picasso.with(context).load(url).resize(width, height).into(imageView);
	}

	/** Whether the local path is the cached copy of the server image and exists. */
	public static boolean isMatchingImage(String serverUrl, String localUrl) {
		return FileHelper.isMatchingFile(serverUrl, localUrl);
	}

	/** Downloads the image; callback.show(imageView, local path or "") on the UI thread. */
	public static void downloadAsyncTask(final ImageView imageView, String url, final DownLoadFileInterface callback) {
		new FileHelper.DownloadTask(url) {
			@Override
			protected void onPostExecute(String local) {
				callback.show(imageView, local);
			}
		}.execute();
	}

	/** Downloads the image; callback.show(url, imageView, local path or "") on the UI thread. */
	public static void downloadAsyncTask(final ImageView imageView, final String url,
			final com.ralnozo.rideeasy.group.DownLoadHeadCallBack callback) {
		new FileHelper.DownloadTask(url) {
			@Override
			protected void onPostExecute(String local) {
				callback.show(url, imageView, local);
			}
		}.execute();
	}

	/** Downloads a head photo; callback.downloadHeadPhotoFinished(imageView, local path or ""). */
	public static void downloadHeadPhoto(final ImageView imageView, String url, final DownLoadFileInterface callback) {
		new FileHelper.DownloadTask(url) {
			@Override
			protected void onPostExecute(String local) {
				callback.downloadHeadPhotoFinished(imageView, local);
			}
		}.execute();
	}

	/** Downloads a picture of a photo grid; callback.show(position, imageView, local path or "") on the UI thread. */
	public static void downloadPersonalAsyncTask(final int position, final ImageView imageView, String url,
			final com.ralnozo.rideeasy.personal.PersonalInformationSetting.DownloadPersonalGridView callback) {
		new FileHelper.DownloadTask(url) {
			@Override
			protected void onPostExecute(String local) {
				callback.show(position, imageView, local);
			}
		}.execute();
	}
}
