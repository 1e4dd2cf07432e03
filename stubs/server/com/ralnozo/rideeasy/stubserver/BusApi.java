/*
 * The local server's bus endpoints (ccymsg, che and station bases): lines, stops, stations, live
 * buses, route look-ups, card outlets and bus companies from the bus city data (BusData), and
 * each member's favourite lines and stations and frequent lines, kept for the run. The live-bus
 * calls are signed: they are opened and checked with Cipher, and their bus fields sealed with it.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BusApi {
	/** The time of day the service-hours check uses; null is the clock's. A run may fix it. */
	public static volatile LocalTime time;
	/** Lines found near a point lie within this many metres; rows come 10 a page. */
	static final double NEAR = 1000;
	static final int PAGE = 10;

	private final BusData data;
	/** By member id: favourite line directions (PBus_ID), favourite stations, frequent lines (last first). */
	private final Map<String, Set<Integer>> favouriteLines = new HashMap<String, Set<Integer>>();
	private final Map<String, Set<Integer>> favouriteStations = new HashMap<String, Set<Integer>>();
	private final Map<String, List<Integer>> frequentLines = new HashMap<String, List<Integer>>();

	private BusApi(BusData data) {
		this.data = data;
	}

	static void register(LocalServer server) throws Exception {
		final BusApi api = new BusApi(new BusData(server.data));
		// E1 station names for the search box: {options:[name]}
		server.route("/ccymsg/WoBus/GetBusStNameList", request -> {
			JSONArray names = new JSONArray();
			for (JSONObject station : api.data.stations.values()) {
				names.put(station.getString("name"));
			}
			return new JSONObject().put("options", names);
		});
		// E17 lines by number or by a station they stop at: {Total, PageCount, PageIndex, List:[row]}
		server.route("/che/WoBus/SelBusLine", request -> {
			String num = request.get("busNum").trim();
			String station = request.get("busStation").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject line : api.data.lines) {
				for (int updown = 0; updown < 2; updown++) {
					List<JSONObject> stops = api.data.stops(line, updown);
					if (!num.isEmpty() && line.getString("num").contains(num)) {
						rows.add(api.row(line, updown, 0, -1));
					} else if (!station.isEmpty()) {
						for (int i = 0; i < stops.size() - 1; i++) {
							if (stops.get(i).getString("name").contains(station)) {
								rows.add(api.row(line, updown, i, -1));
								break;
							}
						}
					}
				}
			}
			return page(rows, request.get("pageIndex"));
		});
		// E18 lines stopping within NEAR of a point, nearest first, optionally by number
		server.route("/che/WoBus/NearBusLine", request -> {
			double lat = number(request.get("lat")), lng = number(request.get("lng"));
			String num = request.get("busNum").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject line : api.data.lines) {
				if (!num.isEmpty() && !line.getString("num").contains(num)) {
					continue;
				}
				for (int updown = 0; updown < 2; updown++) {
					int nearest = api.nearestStop(line, updown, lat, lng);
					double metres = BusData.distance(api.data.stops(line, updown).get(nearest), lat, lng);
					if (metres <= NEAR) {
						rows.add(api.row(line, updown, nearest, metres));
					}
				}
			}
			rows.sort(Comparator.comparingDouble(r -> r.optDouble("Distance")));
			return page(rows, request.get("pageIndex"));
		});
		// E23 a line's stops in one direction: {BusLineVM, BusStationVM:[first..last]}; the
		// direction is Sort when sent, else the one AllName's "(first-last)" names
		server.route("/ccymsg/Wgj/GetBusLineInfoAI", request -> {
			JSONObject info = new JSONObject(request.get("SearchInfo"));
			JSONObject line = api.data.lineByNum(info.optString("BusName"));
			if (line == null) {
				return new JSONObject().put("BusLineVM", new JSONObject()).put("BusStationVM", new JSONArray());
			}
			int updown = request.get("Sort").isEmpty() ? api.direction(line, info.optString("AllName"))
					: Integer.parseInt(request.get("Sort"));
			List<JSONObject> stops = api.data.stops(line, updown);
			String terminal = stops.get(stops.size() - 1).getString("name");
			JSONArray vm = new JSONArray();
			for (JSONObject stop : stops) {
				vm.put(new JSONObject().put("BusSt_ID", stop.getInt("id")).put("BusSt_Name", stop.getString("name"))
						.put("BusSt_Lat", stop.getDouble("lat")).put("BusSt_Lng", stop.getDouble("lng"))
						.put("BusSt_Remark", stop.getString("name") + "(开往" + terminal + "方向)"));
			}
			return new JSONObject().put("BusLineVM", new JSONObject().put("PBus_ID", pbusId(line, updown))
					.put("PBus_Num", line.getString("num")).put("PBus_Name", api.ends(line, updown))
					.put("PBus_StartTime", line.getString("start")).put("PBus_EndTime", line.getString("end"))
					.put("PBus_updown", updown)).put("BusStationVM", vm);
		});
		// E16 service hours: CloseType 1 before the first bus, 0 after the last or in its last
		// half hour, 2 otherwise
		server.route("/ccymsg/Wgj/IsClosed", request -> {
			LocalTime now = time != null ? time : LocalTime.now();
			LocalTime start = LocalTime.parse(request.get("StartTime"));
			LocalTime end = LocalTime.parse(request.get("EndTime"));
			int type = now.isBefore(start) ? 1 : now.isAfter(end.minusMinutes(30)) ? 0 : 2;
			return new JSONObject().put("CloseType", type);
		});
		// E25 (signed) the two buses nearest before a stop:
		// {Flag, SignType, Model:{options "0000"/"nobus", Guids, list:"sealed,sealed"}}
		server.route("/che/WoBus/SlubGraph", request -> {
			Map<String, String> q = Cipher.open(request);
			if (q == null) {
				return Cipher.rekey();
			}
			JSONObject line = api.data.lineByNum(q.get("busNum"));
			int updown = Integer.parseInt(q.get("upDown"));
			int stop = Integer.parseInt(q.get("staIndex"));
			List<String> buses = new ArrayList<String>();
			if (line != null && stop >= 0 && stop < api.data.stops(line, updown).size()) {
				for (JSONObject bus : api.approaching(line, updown, stop)) {
					buses.add(bus.toString());
				}
			}
			JSONObject model = new JSONObject().put("Guids", q.get("guid"));
			if (buses.isEmpty()) {
				return new JSONObject().put("Flag", true).put("SignType", 0).put("Model", model.put("options", "nobus"));
			}
			return sealed(buses, model.put("options", "0000"), "list");
		});
		// E24 (signed) stations within NEAR of a point, or by name, with their lines' next buses:
		// {Flag, SignType, List:[{BSN_ID, BSN_Name, Dist (km), DistStr, BSN_Lat, BSN_Lng, LiveBusList}]}
		server.route("/che/WoBus/NearBusStation", request -> {
			Map<String, String> q = Cipher.open(request);
			if (q == null) {
				return Cipher.rekey();
			}
			double lat = number(q.get("lat")), lng = number(q.get("lng"));
			String name = q.get("bsnName") == null ? "" : q.get("bsnName");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject station : api.data.stations.values()) {
				if (name.isEmpty() ? BusData.distance(station, lat, lng) <= NEAR : station.getString("name").contains(name)) {
					found.add(station);
				}
			}
			found.sort(Comparator.comparingDouble(s -> BusData.distance(s, lat, lng)));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<String> plain = new ArrayList<String>();
			for (JSONObject station : found) {
				double metres = BusData.distance(station, lat, lng);
				JSONArray live = new JSONArray();
				for (JSONObject line : api.data.lines) {
					for (int updown = 0; updown < 2; updown++) {
						List<JSONObject> stops = api.data.stops(line, updown);
						for (int i = 0; i < stops.size() - 1; i++) {
							if (stops.get(i) == station) {
								JSONArray cars = new JSONArray();
								for (JSONObject bus : api.approaching(line, updown, i)) {
									cars.put(new JSONObject().put("a", i + 1).put("b", bus.getInt("b"))
											.put("c", bus.getInt("d")).put("d", bus.getInt("g")));
								}
								plain.add(cars.toString());
								live.put(new JSONObject().put("BusID", pbusId(line, updown)).put("BusNum", line.getString("num"))
										.put("StartStation", stops.get(0).getString("name"))
										.put("EndStation", stops.get(stops.size() - 1).getString("name"))
										.put("StartTime", line.getString("start")).put("EndTime", line.getString("end"))
										.put("Status", cars.length() == 0 ? "nobus" : "")
										.put("LiveBusCarList", Cipher.seal(cars.toString())));
							}
						}
					}
				}
				rows.add(new JSONObject().put("BSN_ID", station.getInt("id")).put("BSN_Name", station.getString("name"))
						.put("Dist", metres / 1000).put("DistStr", metres < 1000 ? Math.round(metres) + "米" : km(metres))
						.put("BSN_Lat", station.getDouble("lat")).put("BSN_Lng", station.getDouble("lng"))
						.put("LiveBusList", live));
			}
			return new JSONObject().put("Flag", true).put("SignType", longest(plain)).put("List", new JSONArray(rows));
		});
		// (signed) a member's frequent lines, each at its stop nearest the point, with the next buses
		// there: {Flag, SignType, List:[{BusID, BusNum, StartStation, EndStation, StartTime, EndTime,
		// Status, NearLat, NearLng, NearStation, LiveBusCarList}]}
		server.route("/che/WoBus/CommonBusLine", request -> {
			Map<String, String> q = Cipher.open(request);
			if (q == null) {
				return Cipher.rekey();
			}
			double lat = number(q.get("lat")), lng = number(q.get("lng"));
			List<Integer> ids = api.list(q.get("memId"));
			JSONArray rows = new JSONArray();
			List<String> plain = new ArrayList<String>();
			synchronized (ids) {
				for (int id : new ArrayList<Integer>(ids)) {
					JSONObject line = api.lineOf(id);
					List<JSONObject> stops = api.data.stops(line, id % 10);
					int nearest = api.nearestStop(line, id % 10, lat, lng);
					JSONArray cars = new JSONArray();
					for (JSONObject bus : api.approaching(line, id % 10, nearest)) {
						cars.put(new JSONObject().put("a", nearest + 1).put("b", bus.getInt("b"))
								.put("c", bus.getInt("d")).put("d", bus.getInt("g")));
					}
					plain.add(cars.toString());
					rows.put(new JSONObject().put("BusID", id).put("BusNum", line.getString("num"))
							.put("StartStation", stops.get(0).getString("name"))
							.put("EndStation", stops.get(stops.size() - 1).getString("name"))
							.put("StartTime", line.getString("start")).put("EndTime", line.getString("end"))
							.put("Status", cars.length() == 0 ? "nobus" : "").put("NearStation", stops.get(nearest).getString("name"))
							.put("NearLat", stops.get(nearest).getDouble("lat")).put("NearLng", stops.get(nearest).getDouble("lng"))
							.put("LiveBusCarList", Cipher.seal(cars.toString())));
				}
			}
			return new JSONObject().put("Flag", true).put("SignType", longest(plain)).put("List", rows);
		});
		// E21 the lines at a station (the stop StationID and the stops of its name OnStop) with
		// their nearest buses, PAGE rows a page; a refresh asks for every page shown ("1,2"):
		// {PageCount, options:[{BusLine "N(A-B)", BusIndex, StationIndex, Disc, Time, Status, ...}]}
		server.route("/station/Home/NearStationDetail", request -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject line : api.data.lines) {
				for (int updown = 0; updown < 2; updown++) {
					List<JSONObject> stops = api.data.stops(line, updown);
					for (int i = 0; i < stops.size() - 1; i++) {
						if (stops.get(i).optString("id").equals(request.get("StationID"))
								|| stops.get(i).getString("name").equals(request.get("OnStop"))) {
							List<JSONObject> buses = api.approaching(line, updown, i);
							JSONObject bus = buses.isEmpty() ? null : buses.get(0);
							rows.add(new JSONObject().put("BusLine", api.data.name(line, updown))
									.put("BusIndex", bus == null ? -1 : bus.getInt("b")).put("StationIndex", i + 1)
									.put("Disc", bus == null ? -1 : bus.getInt("d")).put("Time", bus == null ? -1 : bus.getInt("g"))
									.put("Status", bus == null ? "nobus" : "").put("StartTime", line.getString("start"))
									.put("EndTime", line.getString("end")).put("StartStation", stops.get(0).getString("name"))
									.put("EndStation", stops.get(stops.size() - 1).getString("name")));
						}
					}
				}
			}
			JSONArray options = new JSONArray();
			for (String page : request.get("PageIndex").split(",")) {
				JSONArray shown = page(rows, page.trim()).getJSONArray("List");
				for (int i = 0; i < shown.length(); i++) {
					options.put(shown.get(i));
				}
			}
			return new JSONObject().put("PageCount", (rows.size() + PAGE - 1) / PAGE).put("options", options);
		});
		// E15 the line a route step rides, in the direction towards "station":
		// {Model:{Msg, BusName, AllName, Flag}}
		server.route("/ccymsg/WoBus/BusFromBaidu", request -> {
			JSONObject line = api.data.lineByNum(request.get("busNum"));
			if (line == null) {
				return new JSONObject().put("Model", new JSONObject().put("Msg", "暂无该线路的信息").put("BusName", "")
						.put("AllName", "").put("Flag", false));
			}
			int updown = 0;
			List<JSONObject> back = api.data.stops(line, 1);
			if (!request.get("station").isEmpty() && back.get(back.size() - 1).getString("name").equals(request.get("station"))) {
				updown = 1;
			}
			return new JSONObject().put("Model", new JSONObject().put("Msg", "").put("BusName", line.getString("num"))
					.put("AllName", api.data.name(line, updown)).put("Flag", true));
		});
		// E7 a line by its bare number ("1"): {options:{PBus_Num, PBus_Name}}
		server.route("/ccymsg/WoBus/GetBusNameByNum", request -> {
			String num = request.get("BusNum").trim();
			JSONObject line = api.data.lineByNum(num);
			if (line == null) {
				line = api.data.lineByNum(num + "路");
			}
			return line == null ? new JSONObject() : new JSONObject().put("options", new JSONObject()
					.put("PBus_Num", line.getString("num")).put("PBus_Name", api.ends(line, 0)));
		});
		// E13 favourite or unfavourite a line direction: {Msg:"AddSuccess"/"DelSuccess"}
		server.route("/ccymsg/WoBus/EditAppMemCollBus", request -> {
			int id = (int) number(request.get("pbusId"));
			if (api.lineOf(id) == null || request.get("memId").isEmpty() || "0".equals(request.get("memId"))) {
				return new JSONObject().put("Msg", "Error");
			}
			Set<Integer> lines = api.set(api.favouriteLines, request.get("memId"));
			synchronized (lines) {
				return new JSONObject().put("Msg", lines.remove(id) ? "DelSuccess" : lines.add(id) ? "AddSuccess" : "");
			}
		});
		// E12 a member's favourite line ids: {CollBuslines:"12,7"}
		server.route("/ccymsg/WoBus/MemCollBusLines", request -> {
			Set<Integer> lines = api.set(api.favouriteLines, request.get("memId"));
			synchronized (lines) {
				return new JSONObject().put("CollBuslines", join(lines));
			}
		});
		// E10, E11 a member's favourite / frequent lines at their stop nearest the point: [row]
		server.route("/ccymsg/WoBus/MyCollBusLineList", request -> api.memberLines(
				new ArrayList<Integer>(api.set(api.favouriteLines, request.get("memID"))), request));
		server.route("/ccymsg/WoBus/MyCommonBusLineList", request -> api.memberLines(
				api.list(request.get("memID")), request));
		// E20, E19 a line opened by a member becomes / stops being one of their frequent lines
		server.route("/che/WoBus/AddCommonBusLine", request -> {
			int id = (int) number(request.get("busId"));
			List<Integer> lines = api.list(request.get("memId"));
			synchronized (lines) {
				lines.remove(Integer.valueOf(id));
				if (api.lineOf(id) != null) {
					lines.add(0, id);
				}
			}
			return new JSONObject().put("Msg", "").put("Flag", true);
		});
		server.route("/che/WoBus/DelCommonBusLine", request -> {
			List<Integer> lines = api.list(request.get("memId"));
			synchronized (lines) {
				boolean removed = lines.remove(Integer.valueOf((int) number(request.get("busId"))));
				return new JSONObject().put("Msg", removed ? "删除成功" : "删除失败").put("Flag", removed);
			}
		});
		// E14, E2, E3, E4 a member's favourite stations
		server.route("/ccymsg/WoBus/SelBusStation", request -> {
			JSONArray options = new JSONArray();
			Set<Integer> ids = api.set(api.favouriteStations, request.get("MemID"));
			synchronized (ids) {
				for (int id : ids) {
					JSONObject station = api.data.stations.get(id);
					options.put(new JSONObject().put("BSN_ID", id).put("BSN_Name", station.getString("name"))
							.put("BSN_Adds", api.linesAt(station)));
				}
			}
			return new JSONObject().put("options", options);
		});
		server.route("/ccymsg/WoBus/SaveBusStation", request -> api.editStation(request, true));
		server.route("/ccymsg/WoBus/DelBusStation", request -> api.editStation(request, false));
		server.route("/ccymsg/WoBus/SelBusStationByBsnID", request -> {
			Set<Integer> ids = api.set(api.favouriteStations, request.get("MemID"));
			synchronized (ids) {
				return new JSONObject().put("options", ids.contains((int) number(request.get("BsnID"))));
			}
		});
		// E5, E6 city-card outlets by text, nearest first, and one outlet
		server.route("/ccymsg/Passenger/CityCardHandleOrg", request -> {
			double lat = number(request.get("lat")), lng = number(request.get("lng"));
			List<JSONObject> found = api.matching("outlets", request.get("text"), "name", "address");
			found.sort(Comparator.comparingDouble(o -> BusData.distance(o, lat, lng)));
			JSONArray list = new JSONArray();
			for (JSONObject outlet : found) {
				list.put(new JSONObject().put("Distance", BusData.distance(outlet, lat, lng) / 1000)
						.put("CCH_ID", outlet.getInt("id")).put("CCH_Name", outlet.getString("name")));
			}
			return new JSONObject().put("TotalMsg", "共找到" + list.length() + "个充值网点").put("CardHandleList", list);
		});
		server.route("/ccymsg/Passenger/CityCardHandleViewOrg", request -> {
			JSONObject outlet = api.byId("outlets", request.get("ID"));
			return outlet == null ? new JSONObject() : new JSONObject().put("RAPPCityCardHandle", new JSONObject()
					.put("CCH_ID", outlet.getInt("id")).put("CCH_Name", outlet.getString("name"))
					.put("CCH_Address", outlet.getString("address")).put("CCH_Bus", outlet.getString("bus"))
					.put("CCH_Latitude", outlet.getDouble("lat")).put("CCH_Longitude", outlet.getDouble("lng"))
					.put("CCH_BusinessHours", outlet.getString("hours")).put("CCH_Phone", outlet.getString("tel")));
		});
		// E8, E9 bus companies by name (type 1), a line they run (2) or a bus plate (3), and one company
		server.route("/ccymsg/Passenger/BusCompanyOrg", request -> {
			String text = request.get("text").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject company : api.matching("companies", "", "name")) {
				if (text.isEmpty() || api.companyMatches(company, request.get("type"), text)) {
					found.add(company);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject company : found) {
				list.put(companyJson(company));
			}
			return new JSONObject().put("TotalMsg", "共找到" + list.length() + "家公交公司").put("BusCompanyList", list);
		});
		server.route("/ccymsg/Passenger/BusCompanyViewOrg", request -> {
			JSONObject company = api.byId("companies", request.get("ID"));
			return company == null ? new JSONObject() : new JSONObject().put("RAPPBusCompany",
					companyJson(company).put("BC_Telephone", company.getString("tel"))).put("RAPPBusLine", company.getString("lines"));
		});
		// the bus assistant hub and a line's web map page, which the app opens in WebViews
		server.route("/api.busapp.example/Passenger/BusEncyclopedias", request -> LocalServer.staticFile("Bus/Encyclopedias.html"));
		server.route("/transit-api.example//WoBus/WoBusByBusNum", api::linePage);
	}

	/**
	 * A line's web map page: its stops from StartStation's end on, OnTop marked, each a link that
	 * opens the line in the app at that stop; ViewBusDis(lng, lat) shows how far the user is from
	 * OnTop.
	 */
	private String linePage(LocalServer.Request request) throws Exception {
		JSONObject line = data.lineByNum(request.get("BusName"));
		if (line == null) {
			return null;
		}
		int updown = data.stops(line, 1).get(0).getString("name").equals(request.get("StartStation")) ? 1 : 0;
		String onTop = request.get("OnTop");
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<!-- Local server page: a line's stops (BusSearchDetail). -->\n"
				+ "<html><head><meta charset=\"utf-8\"><title>" + line.getString("num") + "</title><script>\n"
				+ "function ViewBusDis(lng, lat) { var s = document.getElementById('onTop'); if (!s) return;\n"
				+ " var dy = (lat - s.dataset.lat) * 111320, dx = (lng - s.dataset.lng) * 111320 * Math.cos(lat * Math.PI / 180);\n"
				+ " document.getElementById('dis').innerHTML = '距上车站约' + Math.round(Math.sqrt(dx * dx + dy * dy)) + '米'; }\n"
				+ "</script></head><body style=\"font-family: sans-serif; margin: 16px;\"><h3>" + data.name(line, updown)
				+ "</h3><p id=\"dis\"></p><ol>\n");
		for (JSONObject stop : data.stops(line, updown)) {
			String name = stop.getString("name");
			String info = new JSONObject().put("BusName", line.getString("num")).put("AllName", data.name(line, updown))
					.put("OnStop", name).put("OffStop", "").toString().replace("\"", "&quot;");
			html.append("<li").append(name.equals(onTop) ? " id=\"onTop\" data-lat=\"" + stop.getDouble("lat")
					+ "\" data-lng=\"" + stop.getDouble("lng") + "\"" : "").append("><a href=\"javascript:wbn.GetBusLineInfo('")
					.append(info).append("','").append(data.name(line, updown)).append("')\">").append(name).append("</a></li>\n");
		}
		return html.append("</ol></body></html>\n").toString();
	}

	/** A line row: the line direction with one of its stops (index, or the first) and a distance (m, -1 none). */
	private JSONObject row(JSONObject line, int updown, int stop, double metres) throws Exception {
		JSONObject at = data.stops(line, updown).get(stop);
		boolean live = false;
		JSONArray all = data.bus.optJSONArray("live");
		for (int i = 0; i < all.length(); i++) {
			live |= all.getJSONObject(i).getInt("line") == line.getInt("id") && all.getJSONObject(i).getInt("updown") == updown;
		}
		return new JSONObject().put("PBus_ID", pbusId(line, updown)).put("PBus_Name", ends(line, updown))
				.put("PBus_Num", line.getString("num")).put("PBus_StartTime", line.getString("start"))
				.put("PBus_EndTime", line.getString("end")).put("Distance", metres < 0 ? 0 : metres / 1000)
				.put("BusSt_Name", at.getString("name")).put("BusSt_Lat", at.getDouble("lat"))
				.put("BusSt_Lng", at.getDouble("lng")).put("BusSt_ID", at.getInt("id")).put("BusSt_Index", stop + 1)
				.put("IsBus", live ? 1 : 0);
	}

	private static JSONObject page(List<JSONObject> rows, String pageIndex) throws Exception {
		int page = Math.max(1, pageIndex.isEmpty() ? 1 : Integer.parseInt(pageIndex));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("Total", rows.size()).put("PageCount", (rows.size() + PAGE - 1) / PAGE)
				.put("PageIndex", page).put("List", list);
	}

	/** "first-last" of a direction. */
	private String ends(JSONObject line, int updown) throws Exception {
		List<JSONObject> stops = data.stops(line, updown);
		return stops.get(0).getString("name") + "-" + stops.get(stops.size() - 1).getString("name");
	}

	/** A line direction's id: the line's id and the direction (line 12, direction 1: 121). */
	private static int pbusId(JSONObject line, int updown) throws Exception {
		return line.getInt("id") * 10 + updown;
	}

	private JSONObject lineOf(int pbusId) {
		return pbusId % 10 > 1 ? null : data.line(pbusId / 10);
	}

	/** The direction whose "(first-last)" AllName names; 0 when it names neither. */
	private int direction(JSONObject line, String allName) throws Exception {
		return allName.endsWith("(" + ends(line, 1) + ")") ? 1 : 0;
	}

	private int nearestStop(JSONObject line, int updown, double lat, double lng) {
		List<JSONObject> stops = data.stops(line, updown);
		int nearest = 0;
		for (int i = 1; i < stops.size(); i++) {
			if (BusData.distance(stops.get(i), lat, lng) < BusData.distance(stops.get(nearest), lat, lng)) {
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * The (up to two) live buses of a line direction still before stop index "stop", nearest first,
	 * with the fields the line detail reads: b the stop last passed (1-based, 0 not yet left), d
	 * metres to the stop, c that as "1.2Km", e metres left to the next stop, f that gap's length, g
	 * minutes (0 arriving), h/i and lng/lat its position, j its plate, a the next stop (1-based).
	 */
	private List<JSONObject> approaching(JSONObject line, int updown, int stop) throws Exception {
		List<JSONObject> stops = data.stops(line, updown);
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.bus.optJSONArray("live");
		for (int i = 0; i < all.length(); i++) {
			JSONObject live = all.getJSONObject(i);
			double at = live.getDouble("at");
			if (live.getInt("line") != line.getInt("id") || live.getInt("updown") != updown || at >= stop) {
				continue;
			}
			int from = (int) Math.floor(at);
			double gap = BusData.distance(stops.get(from), stops.get(from + 1));
			double left = gap * (from + 1 - at);
			double metres = left + BusData.ride(stops, from + 1, stop);
			double lat = stops.get(from).getDouble("lat") + (stops.get(from + 1).getDouble("lat") - stops.get(from).getDouble("lat")) * (at - from);
			double lng = stops.get(from).getDouble("lng") + (stops.get(from + 1).getDouble("lng") - stops.get(from).getDouble("lng")) * (at - from);
			int minutes = metres < 150 ? 0 : (int) Math.ceil(metres / BaiduApi.BUS / 60);
			found.add(new JSONObject().put("a", from + 2).put("b", at == 0 ? 0 : from + 1).put("c", km(metres))
					.put("d", (int) Math.round(metres)).put("e", (int) Math.round(left)).put("f", Math.max(1, (int) Math.round(gap)))
					.put("g", minutes).put("h", lng).put("i", lat).put("lng", lng).put("lat", lat).put("j", live.getString("car")));
		}
		found.sort(Comparator.comparingInt(b -> b.optInt("d")));
		return found.size() > 2 ? found.subList(0, 2) : found;
	}

	/** A signed reply: the plain texts sealed into one comma-joined field of model. */
	private static JSONObject sealed(List<String> plain, JSONObject model, String field) throws Exception {
		StringBuilder joined = new StringBuilder();
		for (String text : plain) {
			joined.append(joined.length() == 0 ? "" : ",").append(Cipher.seal(text));
		}
		return new JSONObject().put("Flag", true).put("SignType", longest(plain)).put("Model", model.put(field, joined.toString()));
	}

	/** SignType: the byte length of the longest sealed text (each is read up to that length). */
	private static int longest(List<String> plain) throws Exception {
		int longest = 0;
		for (String text : plain) {
			longest = Math.max(longest, text.getBytes("UTF-8").length);
		}
		return longest;
	}

	private static String km(double metres) {
		return String.format(Locale.ROOT, "%.1fKm", metres / 1000);
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String join(Iterable<Integer> ids) {
		StringBuilder joined = new StringBuilder();
		for (int id : ids) {
			joined.append(joined.length() == 0 ? "" : ",").append(id);
		}
		return joined.toString();
	}

	private Set<Integer> set(Map<String, Set<Integer>> byMember, String member) {
		synchronized (byMember) {
			Set<Integer> set = byMember.get(member);
			if (set == null) {
				byMember.put(member, set = new LinkedHashSet<Integer>());
			}
			return set;
		}
	}

	private List<Integer> list(String member) {
		synchronized (frequentLines) {
			List<Integer> list = frequentLines.get(member);
			if (list == null) {
				frequentLines.put(member, list = new ArrayList<Integer>());
			}
			return list;
		}
	}

	/** A member's lines (favourite or frequent) as rows at their stop nearest the point (a bare array). */
	private JSONArray memberLines(List<Integer> ids, LocalServer.Request request) throws Exception {
		double lat = number(request.get("lat")), lng = number(request.get("lng"));
		JSONArray rows = new JSONArray();
		synchronized (ids) {
			for (int id : new ArrayList<Integer>(ids)) {
				JSONObject line = lineOf(id);
				int nearest = nearestStop(line, id % 10, lat, lng);
				JSONObject at = data.stops(line, id % 10).get(nearest);
				double metres = BusData.distance(at, lat, lng);
				rows.put(new JSONObject().put("PBus_Name", ends(line, id % 10)).put("PBus_Num", line.getString("num"))
						.put("PBus_StartTime", line.getString("start")).put("PBus_EndTime", line.getString("end"))
						.put("BusSt_Name", at.getString("name")).put("Distance", metres < 1000 ? Math.round(metres) + "米" : km(metres))
						.put("BusSt_Lat", at.getDouble("lat")).put("BusSt_Lng", at.getDouble("lng")).put("BusSt_PBusID", id));
			}
		}
		return rows;
	}

	/** The numbers of the lines stopping at a station, "1路,12路". */
	private String linesAt(JSONObject station) throws Exception {
		StringBuilder names = new StringBuilder();
		for (JSONObject line : data.lines) {
			if (data.stops(line, 0).contains(station)) {
				names.append(names.length() == 0 ? "" : ",").append(line.getString("num"));
			}
		}
		return names.toString();
	}

	private JSONObject editStation(LocalServer.Request request, boolean save) throws Exception {
		int id = (int) number(request.get("BsnID"));
		if (!data.stations.containsKey(id) || request.get("MemID").isEmpty() || "0".equals(request.get("MemID"))) {
			return new JSONObject().put("flag", "false");
		}
		Set<Integer> ids = set(favouriteStations, request.get("MemID"));
		synchronized (ids) {
			return new JSONObject().put("flag", String.valueOf(save ? ids.add(id) : ids.remove(id)));
		}
	}

	/** The items of a bus data list whose named fields hold the text (all for an empty text). */
	private List<JSONObject> matching(String list, String text, String... fields) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.bus.optJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			boolean hit = text.trim().isEmpty();
			for (String field : fields) {
				hit |= item.getString(field).contains(text.trim());
			}
			if (hit) {
				found.add(item);
			}
		}
		return found;
	}

	private JSONObject byId(String list, String id) throws Exception {
		JSONArray all = data.bus.optJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(id.trim())) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** Type 1: the name holds the text; 2: it runs the line ("1" or "1路"); 3: a bus of its lines has the plate. */
	private boolean companyMatches(JSONObject company, String type, String text) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String num : company.getString("lines").split(",")) {
			lines.add(num.trim());
		}
		if ("2".equals(type)) {
			return lines.contains(text) || lines.contains(text.replace("路", ""));
		}
		if ("3".equals(type)) {
			JSONArray live = data.bus.optJSONArray("live");
			for (int i = 0; i < live.length(); i++) {
				JSONObject line = data.line(live.getJSONObject(i).getInt("line"));
				if (live.getJSONObject(i).getString("car").replace("·", "").contains(text.replace("·", ""))
						&& lines.contains(line.getString("num").replace("路", ""))) {
					return true;
				}
			}
			return false;
		}
		return company.getString("name").contains(text);
	}

	private static JSONObject companyJson(JSONObject company) throws Exception {
		return new JSONObject().put("BC_ID", company.getInt("id")).put("BC_Name", company.getString("name"))
				.put("BC_Address", company.getString("address")).put("BC_Latitude", company.getDouble("lat"))
				.put("BC_Longitude", company.getDouble("lng"));
	}
}
