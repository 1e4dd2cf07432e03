/*
 * The local server's side of the Baidu search stand-ins (stubs/sdk com.baidu.mapapi.search.*):
 * suggestions, place search, line search, public transport plans and reverse geocoding, all
 * worked out from the bus city data (BusData).
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class BaiduApi {
	/** Walking speed (m/s), bus and rail speeds (m/s), the wait at each boarding (s). */
	static final double WALK = 1.2, BUS = 5.0, RAIL = 9.7, WAIT = 300;
	/** How far a rider walks to or from a stop (m); closer ends than this are "too near" (m). */
	static final double WALK_RADIUS = 1200, TOO_NEAR = 150;

	static void register(final LocalServer server) throws Exception {
		// Every answer below is worked out from the local bus city data alone, so places, stops
		// and routes outside that one city are never found, unlike Baidu's services, which search
		// their own map data across the country.
		final BusData data = new BusData(server.data);
		// suggestion?keyword&city&citylimit: {list:[{key, city, district, uid, lat?, lng?}]}
		server.route("/baidu/suggestion", request -> {
			JSONArray list = new JSONArray();
			String keyword = request.get("keyword").trim();
			boolean inCity = data.isCity(request.get("city")) || !"true".equals(request.get("citylimit"));
			if (!keyword.isEmpty() && inCity) {
				for (JSONObject place : places(data, keyword)) {
					list.put(new JSONObject().put("key", place.optString("name")).put("city", data.city)
							.put("district", place.optString("district")).put("uid", uid(place))
							.put("lat", place.optDouble("lat")).put("lng", place.optDouble("lng")));
				}
				for (JSONObject line : data.lines) {
					if (line.optString("num").contains(keyword)) {
						list.put(new JSONObject().put("key", line.optString("num")).put("city", data.city)
								.put("district", "").put("uid", "line:" + line.optInt("id")));
					}
				}
			}
			return new JSONObject().put("list", list);
		});
		// poi?keyword&city&pageNum: {list:[{name, uid, address, city, type, lat?, lng?}]} (10 a
		// page), or {cities:[{city, num}]} when the matches lie in another city than asked for
		server.route("/baidu/poi", request -> {
			String keyword = request.get("keyword").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			if (!keyword.isEmpty()) {
				for (JSONObject place : places(data, keyword)) {
					found.add(new JSONObject().put("name", place.optString("name")).put("uid", uid(place))
							.put("address", BusData.address(place)).put("city", data.city)
							.put("type", place.has("id") ? "BUS_STATION" : "POINT")
							.put("lat", place.optDouble("lat")).put("lng", place.optDouble("lng")));
				}
				for (JSONObject line : data.lines) {
					if (!line.optString("num").contains(keyword)) {
						continue;
					}
					for (int updown = 0; updown < 2; updown++) {
						StringBuilder stops = new StringBuilder();
						for (JSONObject stop : data.stops(line, updown)) {
							stops.append(stops.length() == 0 ? "" : ";").append(stop.optString("name"));
						}
						found.add(new JSONObject().put("name", data.name(line, updown))
								.put("uid", "line:" + line.optInt("id") + ":" + updown).put("address", stops)
								.put("city", data.city).put("type", BusData.subway(line) ? "SUBWAY_LINE" : "BUS_LINE"));
					}
				}
			}
			if (!data.isCity(request.get("city"))) {
				JSONArray cities = new JSONArray();
				if (!found.isEmpty()) {
					cities.put(new JSONObject().put("city", data.city).put("num", found.size()));
				}
				return new JSONObject().put("list", new JSONArray()).put("cities", cities);
			}
			int page = request.get("pageNum").isEmpty() ? 0 : Integer.parseInt(request.get("pageNum"));
			JSONArray list = new JSONArray();
			for (int i = page * 10; i < found.size() && i < page * 10 + 10; i++) {
				list.put(found.get(i));
			}
			return new JSONObject().put("list", list);
		});
		// busline?uid=line:<id>:<updown>&city: {name, stations:[{title, lat, lng}]}
		server.route("/baidu/busline", request -> {
			String[] uid = request.get("uid").split(":");
			JSONObject line = uid.length == 3 && data.isCity(request.get("city")) ? data.line(Integer.parseInt(uid[1])) : null;
			if (line == null) {
				return new JSONObject().put("stations", new JSONArray());
			}
			int updown = Integer.parseInt(uid[2]);
			JSONArray stations = new JSONArray();
			for (JSONObject stop : data.stops(line, updown)) {
				stations.put(new JSONObject().put("title", stop.optString("name")).put("lat", stop.optDouble("lat"))
						.put("lng", stop.optDouble("lng")));
			}
			return new JSONObject().put("name", data.name(line, updown)).put("stations", stations);
		});
		// route?slat&slng&elat&elng&tactics: {plans:[{duration, distance, steps:[...]}], tooNear?}
		server.route("/baidu/route", request -> plan(data, Double.parseDouble(request.get("slat")),
				Double.parseDouble(request.get("slng")), Double.parseDouble(request.get("elat")),
				Double.parseDouble(request.get("elng")), request.get("tactics")));
		// reversegeocode?lat&lng: {address, city, district, street, streetNumber, pois:[...]} of the
		// nearest known place within 3 km and the places within 1 km; {} when none is that near
		server.route("/baidu/reversegeocode", request -> {
			final double lat = Double.parseDouble(request.get("lat"));
			final double lng = Double.parseDouble(request.get("lng"));
			List<JSONObject> all = new ArrayList<JSONObject>(data.stations.values());
			all.addAll(data.places);
			all.sort(Comparator.comparingDouble(p -> BusData.distance(p, lat, lng)));
			JSONObject nearest = all.get(0);
			if (BusData.distance(nearest, lat, lng) > 3000) {
				return new JSONObject();
			}
			JSONArray pois = new JSONArray();
			for (JSONObject place : all) {
				if (BusData.distance(place, lat, lng) <= 1000 && pois.length() < 10) {
					pois.put(new JSONObject().put("name", place.optString("name")).put("uid", uid(place))
							.put("address", BusData.address(place)).put("city", data.city)
							.put("type", place.has("id") ? "BUS_STATION" : "POINT")
							.put("lat", place.optDouble("lat")).put("lng", place.optDouble("lng")));
				}
			}
			return new JSONObject().put("address", data.city + BusData.address(nearest)).put("city", data.city)
					.put("district", nearest.optString("district")).put("street", nearest.optString("street"))
					.put("streetNumber", nearest.optString("no")).put("pois", pois);
		});
	}

	/** Stations and places whose name holds the keyword: exact names first, then leading ones. */
	private static List<JSONObject> places(BusData data, String keyword) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject station : data.stations.values()) {
			if (station.optString("name").contains(keyword)) {
				found.add(station);
			}
		}
		for (JSONObject place : data.places) {
			if (place.optString("name").contains(keyword)) {
				found.add(place);
			}
		}
		found.sort(Comparator.comparingInt(p -> p.optString("name").equals(keyword) ? 0
				: p.optString("name").startsWith(keyword) ? 1 : 2));
		return found;
	}

	private static String uid(JSONObject place) {
		return place.has("id") ? "station:" + place.optInt("id") : "place:" + place.optString("name");
	}

	/** One ride: a line direction from stop index on to stop index off. */
	private static class Ride {
		final JSONObject line;
		final int updown, on, off;
		final List<JSONObject> stops;

		Ride(BusData data, JSONObject line, int updown, int on, int off) {
			this.line = line;
			this.updown = updown;
			this.on = on;
			this.off = off;
			this.stops = data.stops(line, updown);
		}

		double metres() {
			return BusData.ride(stops, on, off);
		}

		double seconds() {
			return WAIT + metres() / (BusData.subway(line) ? RAIL : BUS);
		}
	}

	/** Direct rides between stops near both ends; with none, rides with one change at a shared stop. */
	static JSONObject plan(BusData data, double slat, double slng, double elat, double elng, String tactics) throws Exception {
		JSONObject answer = new JSONObject().put("plans", new JSONArray());
		if (BusData.distance(slat, slng, elat, elng) < TOO_NEAR) {
			return answer.put("tooNear", true);
		}
		boolean noRail = "ETRANS_NO_SUBWAY".equals(tactics);
		List<List<Ride>> plans = new ArrayList<List<Ride>>();
		for (JSONObject line : data.lines) {
			for (int updown = 0; updown < 2 && !(noRail && BusData.subway(line)); updown++) {
				List<JSONObject> stops = data.stops(line, updown);
				List<Ride> best = null;
				for (int on = 0; on < stops.size(); on++) {
					for (int off = on + 1; off < stops.size(); off++) {
						if (BusData.distance(stops.get(on), slat, slng) <= WALK_RADIUS
								&& BusData.distance(stops.get(off), elat, elng) <= WALK_RADIUS) {
							List<Ride> plan = List.of(new Ride(data, line, updown, on, off));
							if (best == null || seconds(plan, slat, slng, elat, elng) < seconds(best, slat, slng, elat, elng)) {
								best = plan;
							}
						}
					}
				}
				if (best != null) {
					plans.add(best);
				}
			}
		}
		if (plans.isEmpty()) {
			// One-change plans are tried only when no direct ride exists, and no plan here ever
			// has more than one change; Baidu's transit search plans over its real network and can
			// offer plans with more changes.
			plans = transfers(data, slat, slng, elat, elng, noRail);
		}
		Comparator<List<Ride>> order = Comparator.comparingDouble(p -> seconds(p, slat, slng, elat, elng));
		if ("ETRANS_LEAST_TRANSFER".equals(tactics)) {
			order = Comparator.<List<Ride>>comparingInt(List::size).thenComparing(order);
		} else if ("ETRANS_LEAST_WALK".equals(tactics)) {
			order = Comparator.<List<Ride>>comparingDouble(p -> walked(p, slat, slng, elat, elng)).thenComparing(order);
		}
		plans.sort(order);
		for (int i = 0; i < plans.size() && i < 5; i++) {
			answer.optJSONArray("plans").put(json(plans.get(i), slat, slng, elat, elng));
		}
		return answer;
	}

	private static List<List<Ride>> transfers(BusData data, double slat, double slng, double elat, double elng, boolean noRail) {
		List<List<Ride>> plans = new ArrayList<List<Ride>>();
		for (JSONObject first : data.lines) {
			for (JSONObject second : data.lines) {
				if (first == second || noRail && (BusData.subway(first) || BusData.subway(second))) {
					continue;
				}
				for (int d1 = 0; d1 < 2; d1++) {
					for (int d2 = 0; d2 < 2; d2++) {
						List<JSONObject> a = data.stops(first, d1);
						List<JSONObject> b = data.stops(second, d2);
						List<Ride> best = null;
						for (int on = 0; on < a.size(); on++) {
							if (BusData.distance(a.get(on), slat, slng) > WALK_RADIUS) {
								continue;
							}
							for (int change = on + 1; change < a.size(); change++) {
								for (int on2 = 0; on2 < b.size(); on2++) {
									if (b.get(on2).optInt("id") != a.get(change).optInt("id")) {
										continue;
									}
									for (int off = on2 + 1; off < b.size(); off++) {
										if (BusData.distance(b.get(off), elat, elng) <= WALK_RADIUS) {
											List<Ride> plan = List.of(new Ride(data, first, d1, on, change),
													new Ride(data, second, d2, on2, off));
											if (best == null || seconds(plan, slat, slng, elat, elng) < seconds(best, slat, slng, elat, elng)) {
												best = plan;
											}
										}
									}
								}
							}
						}
						if (best != null) {
							plans.add(best);
						}
					}
				}
			}
		}
		return plans;
	}

	private static double walked(List<Ride> plan, double slat, double slng, double elat, double elng) {
		Ride last = plan.get(plan.size() - 1);
		return BusData.distance(plan.get(0).stops.get(plan.get(0).on), slat, slng)
				+ BusData.distance(last.stops.get(last.off), elat, elng);
	}

	private static double seconds(List<Ride> plan, double slat, double slng, double elat, double elng) {
		double seconds = walked(plan, slat, slng, elat, elng) / WALK;
		for (Ride ride : plan) {
			seconds += ride.seconds();
		}
		return seconds;
	}

	/** The plan as steps: walk (if 10 m or more), ride, [ride], walk to the end. */
	private static JSONObject json(List<Ride> plan, double slat, double slng, double elat, double elng) throws Exception {
		JSONArray steps = new JSONArray();
		double metres = 0;
		JSONObject from = point(slat, slng);
		for (Ride ride : plan) {
			JSONObject on = ride.stops.get(ride.on);
			JSONObject off = ride.stops.get(ride.off);
			double walk = BusData.distance(on, from.optDouble("lat"), from.optDouble("lng"));
			if (walk >= 10) {
				steps.put(walk(from, point(on.optDouble("lat"), on.optDouble("lng")), walk, on.optString("name")));
				metres += walk;
			}
			String terminal = ride.stops.get(ride.stops.size() - 1).optString("name");
			int count = ride.off - ride.on;
			steps.put(new JSONObject().put("type", "BUS").put("subway", BusData.subway(ride.line))
					.put("distance", (int) Math.round(ride.metres()))
					.put("instructions", "乘坐" + ride.line.optString("num") + "(" + terminal + "方向),经过" + count
							+ "站,到达" + off.optString("name"))
					.put("start", point(on.optDouble("lat"), on.optDouble("lng")))
					.put("end", point(off.optDouble("lat"), off.optDouble("lng")))
					.put("bus", new JSONObject().put("name", ride.line.optString("num")).put("stopNum", count)
							.put("departure", on.optString("name")).put("arrive", off.optString("name"))));
			metres += ride.metres();
			from = point(off.optDouble("lat"), off.optDouble("lng"));
		}
		double walk = BusData.distance(elat, elng, from.optDouble("lat"), from.optDouble("lng"));
		if (walk >= 10) {
			steps.put(walk(from, point(elat, elng), walk, "终点"));
			metres += walk;
		}
		return new JSONObject().put("duration", (int) Math.round(seconds(plan, slat, slng, elat, elng)))
				.put("distance", (int) Math.round(metres)).put("steps", steps);
	}

	private static JSONObject walk(JSONObject from, JSONObject to, double metres, String where) throws Exception {
		return new JSONObject().put("type", "WALK").put("distance", (int) Math.round(metres))
				.put("instructions", "步行约" + Math.round(metres) + "米,到达" + where).put("start", from).put("end", to);
	}

	private static JSONObject point(double lat, double lng) throws Exception {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}
}
