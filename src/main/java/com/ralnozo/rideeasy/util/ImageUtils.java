package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

	/**
	 * Downloads the original of a chat picture into the file cache, telling the percent done;
	 * callback.show(imageView, local path or "") at the end, on the UI thread.
	 */
	public static void downloadOriginalTask(final ImageView imageView, final String url,
			final GalleryActivity.DownLoadOriginalInterface callback) {
		new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... params) {
				if (url == null || url.length() == 0) {
					return "";
				}
				File to = new File(FileHelper.getImageFullName(url));
				File part = new File(to.getAbsolutePath() + ".part");
				HttpURLConnection conn = null;
				try {
					to.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return "";
					}
					long total = conn.getContentLength();
					long done = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							if (total > 0) {
								publishProgress((int) (done * 99 / total));
							}
						}
					} finally {
						out.close();
						in.close();
					}
					if (!part.renameTo(to)) {
						return "";
					}
					publishProgress(100);
					return to.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
					part.delete();
					return "";
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				callback.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(String local) {
				callback.show(imageView, local);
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
