/* Stand-in for Baidu's map SDK: makes marker icons. */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return resourceId == 0 ? null : new BitmapDescriptor(resourceId);
	}
}
