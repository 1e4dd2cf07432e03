package com.ralnozo.rideeasy.ccy.card;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Puts each location fix on the road traffic map's location layer.
 */
class MapTrafficLocationListener implements BDLocationListener {
	private final MapTraffic activity;

	MapTrafficLocationListener(MapTraffic activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// After onDestroy the map view is gone; later fixes are dropped.
		if (location == null || activity.mapView == null) {
			return;
		}
		activity.locationSuccessed(location);
		activity.baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(location.getDirection()).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build());
	}
}
