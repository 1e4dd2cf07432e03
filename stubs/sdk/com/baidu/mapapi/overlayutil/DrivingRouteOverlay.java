/*
 * Stand-in for the overlayutil demo helper that shows one driving route: start and end markers
 * (icons a subclass may give).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		BitmapDescriptor start = getStartMarker();
		BitmapDescriptor end = getTerminalMarker();
		// Only the start and end markers are made, whereas the overlayutil DrivingRouteOverlay
		// also marks each step's node and draws the route as a polyline.
		options.add(new MarkerOptions().position(mRouteLine.getStarting()).zIndex(10)
				.icon(start != null ? start : BitmapDescriptorFactory.fromResource(android.R.drawable.star_on)));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal()).zIndex(10)
				.icon(end != null ? end : BitmapDescriptorFactory.fromResource(android.R.drawable.star_off)));
		return options;
	}
}
