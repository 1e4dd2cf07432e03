/* Stand-in for Baidu's map SDK: an icon for markers (the drawable resource it was made from). */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void recycle() {
	}
}
