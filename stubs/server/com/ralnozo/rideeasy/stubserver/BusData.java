/*
 * The local server's bus city data, the "bus" object of citydata.json: stations, places, lines
 * (their stops first to last; direction 0 rides them so, 1 the other way), live buses (a
 * position along a direction's stops), companies and card outlets; with the distance helpers
 * the bus and Baidu stand-in endpoints share.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BusData {
	final JSONObject bus;
	final String city;
	final Map<Integer, JSONObject> stations = new LinkedHashMap<Integer, JSONObject>();
	final List<JSONObject> places = new ArrayList<JSONObject>();
	final List<JSONObject> lines = new ArrayList<JSONObject>();

	BusData(JSONObject data) {
		bus = data.optJSONObject("bus");
		city = bus.optString("city");
		JSONArray list = bus.optJSONArray("stations");
		for (int i = 0; i < list.length(); i++) {
			stations.put(list.optJSONObject(i).optInt("id"), list.optJSONObject(i));
		}
		list = bus.optJSONArray("places");
		for (int i = 0; i < list.length(); i++) {
			places.add(list.optJSONObject(i));
		}
		list = bus.optJSONArray("lines");
		for (int i = 0; i < list.length(); i++) {
			lines.add(list.optJSONObject(i));
		}
	}

	JSONObject line(int id) {
		for (JSONObject line : lines) {
			if (line.optInt("id") == id) {
				return line;
			}
		}
		return null;
	}

	/** The line with this number ("1路", "地铁1号线"), or null. */
	JSONObject lineByNum(String num) {
		for (JSONObject line : lines) {
			if (line.optString("num").equals(num)) {
				return line;
			}
		}
		return null;
	}

	/** The stations of a line in riding order for the direction (0 as listed, 1 reversed). */
	List<JSONObject> stops(JSONObject line, int updown) {
		List<JSONObject> stops = new ArrayList<JSONObject>();
		JSONArray ids = line.optJSONArray("stops");
		for (int i = 0; i < ids.length(); i++) {
			stops.add(stations.get(ids.optInt(i)));
		}
		if (updown == 1) {
			Collections.reverse(stops);
		}
		return stops;
	}

	/** "N(first-last)" for the direction. */
	String name(JSONObject line, int updown) {
		List<JSONObject> stops = stops(line, updown);
		return line.optString("num") + "(" + stops.get(0).optString("name") + "-"
				+ stops.get(stops.size() - 1).optString("name") + ")";
	}

	static boolean subway(JSONObject line) {
		return line.optBoolean("subway");
	}

	/** Whether a city name asked for ("沈阳", "沈阳市") is the data's city; empty counts. */
	boolean isCity(String asked) {
		String bare = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		return asked == null || asked.isEmpty() || asked.startsWith(bare);
	}

	static String address(JSONObject place) {
		return place.optString("district") + place.optString("street") + place.optString("no");
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6378137;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	static double distance(JSONObject a, JSONObject b) {
		return distance(a.optDouble("lat"), a.optDouble("lng"), b.optDouble("lat"), b.optDouble("lng"));
	}

	static double distance(JSONObject a, double lat, double lng) {
		return distance(a.optDouble("lat"), a.optDouble("lng"), lat, lng);
	}

	/** Metres ridden from stop index from to stop index to (along the stops). */
	static double ride(List<JSONObject> stops, int from, int to) {
		double metres = 0;
		for (int i = from; i < to; i++) {
			metres += distance(stops.get(i), stops.get(i + 1));
		}
		return metres;
	}
}
