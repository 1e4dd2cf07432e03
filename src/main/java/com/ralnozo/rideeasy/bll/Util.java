package com.ralnozo.rideeasy.bll;

import android.app.Activity;
import android.os.Environment;

/**
 * Where downloaded images are kept: on the SD card when there is one, else in the app's files.
 */
public class Util {

	private static final Util INSTANCE = new Util();

	private Util() {
	}

	public static Util getInstance() {
		return INSTANCE;
	}

	/** The file name of an image address: its last path part, without the query. */
	public String getImageName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getExtPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public String getPackagePath(Activity activity) {
		return activity.getFilesDir().getAbsolutePath();
	}
}
