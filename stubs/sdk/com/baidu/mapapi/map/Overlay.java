/* Stand-in for Baidu's map SDK: something put on a BaiduMap (kept by the map until removed). */
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.remove(this);
			map = null;
		}
	}
}
