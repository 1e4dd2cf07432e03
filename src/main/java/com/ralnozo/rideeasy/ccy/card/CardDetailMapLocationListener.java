package com.ralnozo.rideeasy.ccy.card;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;

/**
 * Shows each fix on the card map's location layer; the first fix becomes the start of the route
 * to the destination, which is then planned once.
 */
class CardDetailMapLocationListener implements BDLocationListener {
	private final CardDetailMap activity;

	CardDetailMapLocationListener(CardDetailMap activity) {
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
		activity.startLat = location.getLatitude();
		activity.startLng = location.getLongitude();
		activity.startAddress = activity.getLocationAddress();
		activity.startKey = activity.startAddress;
		activity.routeReady = true;
		if (!activity.routeStarted) {
			activity.routeStarted = true;
			activity.routeSearch.drivingSearch(new DrivingRoutePlanOption()
					.from(PlanNode.withLocation(new LatLng(activity.startLat, activity.startLng)))
					.to(PlanNode.withLocation(new LatLng(activity.destLat, activity.destLng))));
		}
	}
}
