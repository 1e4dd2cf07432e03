/* Stand-in for Baidu's search SDK: one place found by a POI or reverse geocode search. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

public class PoiInfo {

	public enum POITYPE {
		POINT, BUS_STATION, BUS_LINE, SUBWAY_STATION, SUBWAY_LINE
	}

	public String name;
	public String uid;
	public String address;
	public String city;
	public POITYPE type = POITYPE.POINT;
	public LatLng location;
	public boolean isPano;

	/** From the local server's {name, uid, address, city, type, lat, lng}. */
	public static PoiInfo fromJson(JSONObject item) {
		PoiInfo info = new PoiInfo();
		info.name = item.optString("name");
		info.uid = item.optString("uid");
		info.address = item.optString("address");
		info.city = item.optString("city");
		info.type = POITYPE.valueOf(item.optString("type", "POINT"));
		if (item.has("lat")) {
			info.location = new LatLng(item.optDouble("lat"), item.optDouble("lng"));
		}
		return info;
	}
}
