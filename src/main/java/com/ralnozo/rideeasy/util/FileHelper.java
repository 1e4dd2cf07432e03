package com.ralnozo.rideeasy.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * The app's file cache on the SD card: downloaded files are kept under a name made from their
 * server address, so a later lookup of the same address finds them.
 */
public class FileHelper {

	/** The cache folder, ending in "/". */
	public static final String BASE_SDCARD_IMAGES = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/rideEasy/";

	/** The local path a server address is cached under. */
	public static String getImageFullName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return BASE_SDCARD_IMAGES + EncryptUtil.md5(url).substring(0, 8) + "_" + name;
	}

	/** Whether the local path is the cached copy of the server address and exists. */
	public static boolean isMatchingFile(String serverUrl, String localUrl) {
		return serverUrl != null && localUrl != null && localUrl.equals(getImageFullName(serverUrl))
				&& judgeExists(localUrl);
	}

	public static boolean judgeExists(String path) {
		return new File(path).exists();
	}

	/** Downloads a file into the cache; the callback gets its local path, or "" on failure. */
	public static void downloadFile(final String url, final DownLoadFileInterface callback) {
		downloadFile(url, null, callback);
	}

	/** As downloadFile; first, when not null, runs just before the callback (a screen points it at the item that asked). */
	public static void downloadFile(final String url, final Runnable first, final DownLoadFileInterface callback) {
		new DownloadTask(url) {
			@Override
			protected void onPostExecute(String local) {
				if (first != null) {
					first.run();
				}
				callback.downloadFileFinished(local);
			}
		}.execute();
	}

	/** Downloads a video into the cache; the callback gets its local path, or "" on failure. */
	public static void downloadVideo(final ImageView imageView, final String url,
			final DownLoadFileInterface callback) {
		new DownloadTask(url) {
			@Override
			protected void onPostExecute(String local) {
				callback.downloadVideoFinished(local, imageView);
			}
		}.execute();
	}

	/** Copies a file into the public pictures folder; the new path, or "" on failure. */
	public static String saveCopyFile(String fromFile, String fileName) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rideEasy");
		File to = new File(dir, fileName);
		return copy(new File(fromFile), to) ? to.getAbsolutePath() : "";
	}

	/** Copies a picked head photo to the app's own path of it. */
	public static boolean saveHeadPhotoCopyFile(String fromFile, String toFile) {
		return copy(new File(fromFile), new File(toFile));
	}

	/** Files a local file that was uploaded as the cached copy of its server address. */
	public static boolean CopySdcardFile(String fromFile, String serverUrl) {
		return copy(new File(fromFile), new File(getImageFullName(serverUrl)));
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static String getFormatSize(long size) {
		return FileSizeUtil.FormetFileSize(size);
	}

	/** Deletes the files under the path, and the path itself when deleteThisPath is set. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	static boolean copy(File from, File to) {
		try {
			to.getParentFile().mkdirs();
			InputStream in = new FileInputStream(from);
			try {
				return write(in, to);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Downloads the address to the file; false on any failure (the part written is removed). */
	static boolean download(String url, File to) {
		HttpURLConnection conn = null;
		try {
			to.getParentFile().mkdirs();
			// file names may hold spaces and Chinese: escaped as Android's HTTP client does
			URL raw = new URL(url);
			conn = (HttpURLConnection) new URL(new URI(raw.getProtocol(), null, raw.getHost(), raw.getPort(),
					raw.getPath(), raw.getQuery(), null).toASCIIString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"))
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				return write(in, to);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static boolean write(InputStream in, File to) throws Exception {
		File part = new File(to.getAbsolutePath() + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			out.close();
			part.delete();
			throw e;
		}
		out.close();
		return part.renameTo(to);
	}

	/** Downloads an address into the cache in the background; the result is the local path or "". */
	abstract static class DownloadTask extends AsyncTask<Void, Void, String> {
		private final String url;

		DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			if (url == null || url.length() == 0) {
				return "";
			}
			String local = getImageFullName(url);
			return download(url, new File(local)) ? local : "";
		}
	}
}
