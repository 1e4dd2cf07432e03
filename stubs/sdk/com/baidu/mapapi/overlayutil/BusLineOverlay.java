/*
 * Stand-in for the overlayutil demo helper that shows one line search result: a marker per stop,
 * in riding order.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends OverlayManager {
	private BusLineResult mBusLineResult;

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult result) {
		mBusLineResult = result;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mBusLineResult == null || mBusLineResult.getStations() == null) {
			return options;
		}
		// Only a marker per stop is made here, whereas the overlayutil BusLineOverlay also draws
		// the line's path as a polyline.
		for (BusLineResult.BusStation station : mBusLineResult.getStations()) {
			options.add(new MarkerOptions().position(station.getLocation()).title(station.getTitle())
					.zIndex(10).icon(BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online)));
		}
		return options;
	}
}
