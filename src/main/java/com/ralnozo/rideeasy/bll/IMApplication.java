package com.ralnozo.rideeasy.bll;

import android.app.Application;

import com.baidu.location.LocationService;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The application: the context of the static helpers, the location client and the image pipeline. */
public class IMApplication extends Application {

	private static IMApplication instance;

	/** Faces on one page of the face panel; the cell after them is the delete key. */
	public static final int NUM = 20;

	private Map<String, Integer> faceMap;

	public LocationService locationService;

	public static IMApplication getInstance() {
		return instance;
	}

	/**
	 * The faces in panel order, three pages of NUM: the text a message carries ("[f01]"...) and
	 * its picture (drawable face_01...).
	 */
	public synchronized Map<String, Integer> getFaceMap() {
		if (faceMap == null) {
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < NUM * 3; i++) {
				String name = String.format("f%02d", i + 1);
				map.put("[" + name + "]", getResources().getIdentifier("face_" + name.substring(1), "drawable", getPackageName()));
			}
			faceMap = Collections.unmodifiableMap(map);
		}
		return faceMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationService = new LocationService(getApplicationContext());
		Fresco.initialize(this);
	}
}
