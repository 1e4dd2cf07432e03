package com.ralnozo.rideeasy.bll;

import android.app.Application;

import com.baidu.location.LocationService;
import com.facebook.drawee.backends.pipeline.Fresco;

/** The application: the context of the static helpers, the location client and the image pipeline. */
public class IMApplication extends Application {

	private static IMApplication instance;

	public LocationService locationService;

	public static IMApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationService = new LocationService(getApplicationContext());
		Fresco.initialize(this);
	}
}
