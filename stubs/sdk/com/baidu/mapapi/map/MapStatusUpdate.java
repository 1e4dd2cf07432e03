/* Stand-in for Baidu's map SDK: a change of the map status, applied by BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus apply(MapStatus current) {
		if (status != null) {
			return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
		}
		return new MapStatus(target, current.zoom);
	}
}
