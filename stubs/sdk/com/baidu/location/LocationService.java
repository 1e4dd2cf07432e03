/*
 * Stand-in for the LocationService wrapper that ships beside Baidu's location SDK: it reports
 * the fix a run sets with setLocation to every registered listener once started.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
	private static BDLocation current;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationService(Context context) {
	}

	/** The fix the device reports from now on (type 161, a network fix). */
	public static void setLocation(BDLocation location) {
		current = location;
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		listeners.add(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		if (current != null) {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(current);
			}
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
