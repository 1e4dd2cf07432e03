/* Stand-in for Baidu's search SDK: one driving route (from, to, metres). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine {
	LatLng starting;
	LatLng terminal;
	int distance;

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}
}
