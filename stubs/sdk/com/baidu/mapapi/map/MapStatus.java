/* Stand-in for Baidu's map SDK: the map's camera (centre and zoom level). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = 12;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		/** Baidu's zoom levels run from 3 to 21. */
		public Builder zoom(float zoom) {
			this.zoom = Math.max(3, Math.min(21, zoom));
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
