package com.ralnozo.rideeasy.bll;

/**
 * The host's part of the application under Robolectric, which Robolectric picks by its name:
 * a device gives every app a native library folder, Robolectric gives none, and Fresco's
 * SoLoader needs one.
 */
public class TestIMApplication extends IMApplication {
	@Override
	public void onCreate() {
		getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
		super.onCreate();
	}
}
