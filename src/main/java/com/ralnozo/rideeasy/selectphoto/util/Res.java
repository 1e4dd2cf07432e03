package com.ralnozo.rideeasy.selectphoto.util;

import android.content.Context;

/**
 * The album picker's texts, looked up by their resource name.
 */
public class Res {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static String getString(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
