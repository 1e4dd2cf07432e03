/*
 * Stand-in for the LocationService wrapper that ships beside Baidu's location SDK (a helper
 * around one LocationClient). setLocation is the stand-in's own: the fix the device reports to
 * every started client from then on (a run or test sets it).
 */
package com.baidu.location;

import android.content.Context;

public class LocationService {
	private static BDLocation current;
	private final LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/** The fix the device reports from now on (type 161, a network fix, unless set). */
	public static void setLocation(BDLocation location) {
		if (location != null && location.getLocType() == 0) {
			location.setLocType(BDLocation.TypeNetWorkLocation);
		}
		current = location;
	}

	static BDLocation current() {
		return current;
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	/** Default options: high accuracy, bd09ll, a fix every 3 s, with address. */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mOption.setCoorType("bd09ll");
		mOption.setScanSpan(3000);
		mOption.setIsNeedAddress(true);
		mOption.setIsNeedLocationDescribe(true);
		mOption.setNeedDeviceDirect(false);
		mOption.setLocationNotify(false);
		mOption.setIgnoreKillProcess(true);
		mOption.setIsNeedLocationPoiList(true);
		mOption.SetIgnoreCacheException(false);
		return mOption;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}

	public boolean isStarted() {
		return client.isStarted();
	}
}
