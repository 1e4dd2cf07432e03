/*
 * The local server's city-service ("cards") endpoints: taxi companies and plates, fare estimate,
 * coach stations and lines, driving schools, garages, light rail and subway lines, water sights,
 * tourism lines and bus rentals, gas stations and 4S shops (passenger host /ccymsg/), the shops
 * and life hall of the life assistant and the bus line list (ccy API /ccy/), and the reviews,
 * bus complaints and taxi complaints the app sends, which are kept in memory for the run.
 * Data come from the "cards" object of stubs/citydata.json (the rail lines from its bus lines);
 * searches match the text the app sends against the names, and the filters and pages follow what
 * the screens send.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardApi {

	/** Driving schools and garages come in pages of this many. */
	static final int PAGE = 10;
	/** Gas stations and 4S shops: the app counts 20 to a page. */
	static final int TRAFFIC_PAGE = 20;
	/** The life assistant's shops, per page. */
	static final int SHOP_PAGE = 10;

	/** Reviews (WoBus/SubEvaluation), bus complaints (phoneApi/AppealAdd), taxi complaints, unlicensed-taxi reports and advice (Traffic/*), as received. */
	public final List<JSONObject> reviews = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> busComplaints = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> taxiComplaints = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> unlicensedReports = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> advices = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** What each member collected (MemberCollection): member ID → "Type:ItemID". */
	private final Map<String, Set<String>> collections = new HashMap<String, Set<String>>();
	/** Shop evaluations the store page posts (Mall/SaveStoreEvaluate). */
	public final List<JSONObject> storeEvaluations = Collections.synchronizedList(new ArrayList<JSONObject>());

	public static CardApi api;

	private final JSONObject cards;
	private final JSONObject bus;
	/** The bus lines with their stops (the rail lines among them). */
	private final BusData stops;

	private CardApi(LocalServer s) {
		this.cards = s.data.optJSONObject("cards");
		this.bus = s.data.optJSONObject("bus");
		this.stops = new BusData(s.data);
	}

	public static void register(LocalServer s) {
		final CardApi a = new CardApi(s);
		api = a;
		String m = "/ccymsg/";
		// taxi
		s.route(m + "Passenger/GetTaxiCompanyOrg", r -> a.taxiCompanies(r.get("text")));
		s.route(m + "Passenger/GetTaxiCompanyViewOrg", r -> a.taxiCompany(r.get("ID")));
		s.route(m + "Passenger/GetTaxiNumberOrg", r -> a.taxiNumbers(r.get("text")));
		s.route(m + "WoBus/GetMileage", r -> a.mileage(r.get("mileage")));
		s.route(m + "Wgj/FunctionSwitch", r -> new JSONObject().put("options",
				a.cards.getJSONObject("switches").optInt(r.get("SwitchType"), 0)));
		// coach
		s.route(m + "Passenger/PassengerStationOrg", r -> a.coachStations(r.get("Text")));
		s.route(m + "Passenger/ClassLineInfoListOrg", r -> a.coachLines(r.get("text"), r.get("ID")));
		s.route(m + "Passenger/ClassLineInfoOrg", r -> a.coachLine(r.get("ID")));
		// driving schools and garages (the garage list is asked with a leading "/")
		s.route(m + "Passenger/DrivingListViewOrg", a::drivingSchools);
		s.route(m + "Passenger/DrivingViewOrg", r -> one("Driving", a.find("drivingSchools", "D_ID", r.get("ID"))));
		LocalServer.Route garages = a::garages;
		s.route(m + "Passenger/RepairCarListViewOrg", garages);
		s.route(m + "/Passenger/RepairCarListViewOrg", garages);
		s.route(m + "Passenger/RepairCarViewOrg", r -> one("RepairCar", a.find("garages", "RC_ID", r.get("ID"))));
		// light rail and subway: the bus data's rail lines ("有轨电车N号线", "地铁N号线")
		s.route(m + "Passenger/LightRailViewOrg", r -> a.rails("有轨电车", "LR_", r.get("text"), null));
		s.route(m + "Passenger/LightRailDetailOrg", r -> one("SubwayDetail", a.rail("有轨电车", "LR_", r.get("ID"))));
		s.route(m + "Passenger/SubwayViewOrg", r -> a.rails("地铁", "S_", r.get("text"), null));
		s.route(m + "Passenger/SubwayDetailOrg", r -> one("SubwayDetail", a.rail("地铁", "S_", r.get("ID"))));
		// water sights, tourism lines, bus rental
		s.route(m + "Passenger/CitySceniListOrg", r -> a.named("sights", "CitySceniList", r.get("text"), "个景点", "Sceni_Name"));
		s.route(m + "Passenger/CitySceniViewOrg", r -> one("CitySceni", a.find("sights", "Sceni_ID", r.get("ID"))));
		s.route(m + "Passenger/TourismBusOrg", r -> a.named("tourismLines", "TourismLineList", r.get("text"), "条旅游专线", "TL_ScenicSpot"));
		s.route(m + "Passenger/TourismBusViewOrg", r -> a.tourismLine(r.get("ID")));
		s.route(m + "Passenger/RentBusOrg", a::rentals);
		s.route(m + "Passenger/RentBusInfoOrg", r -> one("RentBus", a.find("rentals", "RB_ID", r.get("ID"))));
		// traffic assistant
		s.route(m + "Wgj/GasStationViewOrg", r -> a.nearby("gasStations", "GS_", r));
		s.route(m + "Wgj/FourSViewOrg", r -> a.nearby("fourS", "FourS_", r));
		// taxi complaints
		// the items of one kind (PID: 1 unlicensed, 2 complaint, 3 policy, 4 district), type 0 all of them
		s.route(m + "Traffic/GetSelType", r -> new JSONObject().put("List", a.kinds(r.get("type"))));
		s.route(m + "Traffic/GetTaxiCompany", r -> a.complaintPlates(r.get("carNo"), r.get("token")));
		s.route(m + "Traffic/SaveTaxiComplaint", r -> a.keep(a.taxiComplaints, r, "timePoint", "carNo", "content"));
		s.route(m + "Traffic/SaveBlackCar", r -> a.keep(a.unlicensedReports, r, "timePoint", "carNo", "content"));
		s.route(m + "Traffic/SaveAdvice", r -> a.keep(a.advices, r, "type", "content"));
		// review and bus complaint (form POSTs)
		s.route(m + "WoBus/SubEvaluation", a::review);
		s.route(m + "phoneApi/AppealAdd", a::appeal);
		// life assistant and the bus line list (ccy API)
		s.route("/ccy/UserNearShopScroll", a::shops);
		// pictures are answered as addresses of the web files
		final String files = s.url() + "/ccyweb/";
		s.route("/ccy/RollingPicOrg", r -> "2".equals(r.get("Position"))
				? new JSONObject().put("options", a.pictures("shopBanners", "Asmt_Adds", files)) : null);
		s.route("/ccy/TopPicByPositionList", r -> new JSONObject().put("options", a.pictures("lifeHallTop", "Asm_Add", files)));
		s.route("/ccy/IndexComByIndustryList", r -> new JSONObject().put("options", a.pictures("lifeHallGoods", "Pic", files)));
		s.route("/ccy/MemberCollection", a::collect);
		s.route("/ccy/GetBusLineList", r -> a.busLines(r.get("pBusNum")));
		// the shop evaluation form of the life assistant's store page
		s.route("/ccyweb/Mall/SaveStoreEvaluate", r -> a.keep(a.storeEvaluations, r, "MemID", "ID", "Content"));
	}

	private static JSONObject one(String key, JSONObject item) throws Exception {
		return item == null ? null : new JSONObject().put(key, item);
	}

	JSONArray list(String name) throws Exception {
		return cards.getJSONArray(name);
	}

	JSONObject find(String list, String field, String value) throws Exception {
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(field).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONObject item, String text, String... fields) {
		for (String field : fields) {
			if (item.optString(field).contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Items of a list whose named fields contain the search text, with "共N<unit>" as the count. */
	JSONObject named(String list, String key, String text, String unit, String... fields) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (contains(all.getJSONObject(i), text, fields)) {
				found.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("TotalMsg", "共" + found.length() + unit).put(key, found);
	}

	JSONObject taxiCompanies(String text) throws Exception {
		JSONObject answer = named("taxiCompanies", "options", text, "家出租车公司", "TC_Name");
		JSONArray options = answer.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			// the list carries no website; the company view does
			JSONObject row = new JSONObject(options.getJSONObject(i).toString());
			row.remove("TC_Website");
			options.put(i, row);
		}
		return answer;
	}

	JSONObject taxiCompany(String id) throws Exception {
		return one("TaxiCompany", find("taxiCompanies", "TC_ID", id));
	}

	/** Plates containing the text; each row names its company. */
	JSONObject taxiNumbers(String text) throws Exception {
		JSONArray found = new JSONArray();
		JSONObject company = null;
		JSONArray taxis = list("taxis");
		for (int i = 0; i < taxis.length(); i++) {
			JSONObject taxi = taxis.getJSONObject(i);
			if (!taxi.getString("TN_TaxiNumber").contains(text)) {
				continue;
			}
			JSONObject row = new JSONObject(taxi.toString());
			JSONObject owner = find("taxiCompanies", "TC_ID", taxi.getString("TN_TCID"));
			if (owner != null) {
				row.put("TN_CompanyName", owner.getString("TC_Name"));
				if (company == null) {
					company = owner;
				}
			}
			if (taxi.isNull("TN_StarLevel")) {
				row.put("TN_StarLevel", JSONObject.NULL);
			}
			found.put(row);
		}
		JSONObject answer = new JSONObject().put("TotalMsg", "共" + found.length() + "辆出租车").put("TaxiNumberLint", found);
		if (company != null) {
			answer.put("TaxiCampany", company);
		}
		return answer;
	}

	/** The fare of a ride of that many metres: the start fare covers the first part, then per km (rounded). */
	JSONObject mileage(String metresText) throws Exception {
		JSONObject fare = cards.getJSONObject("fare");
		int metres = (int) Double.parseDouble(metresText.isEmpty() ? "0" : metresText);
		double money = fare.getInt("start");
		int over = metres - fare.getInt("startMetres");
		if (over > 0) {
			money += over / 1000.0 * fare.getDouble("perKm");
		}
		return new JSONObject().put("Fare", (int) Math.round(money)).put("Rules", fare.getJSONArray("rules"));
	}

	JSONObject coachStations(String text) throws Exception {
		JSONObject answer = named("coachStations", "PassengerStationList", text, "个客运站", "PS_Name");
		answer.put("PassengerStationList", pick(answer.getJSONArray("PassengerStationList"), "PS_ID", "PS_Name"));
		return answer;
	}

	private static JSONArray pick(JSONArray items, String... fields) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject row = new JSONObject();
			for (String field : fields) {
				row.put(field, items.getJSONObject(i).get(field));
			}
			out.put(row);
		}
		return out;
	}

	/** The lines leaving station ID whose destination contains the text; PS_ID is the line's id. */
	JSONObject coachLines(String text, String stationId) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray lines = list("coachLines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("PS_ID").equals(stationId) && line.getString("PSD_Destination").contains(text)) {
				found.put(new JSONObject().put("PS_ID", line.getString("PSD_ID"))
						.put("PS_Name", line.getString("PSD_DepartureStation") + "—" + line.getString("PSD_Destination")));
			}
		}
		return new JSONObject().put("TotalMsg", "共" + found.length() + "条班线").put("PassengerStationList", found);
	}

	JSONObject coachLine(String lineId) throws Exception {
		JSONObject line = find("coachLines", "PSD_ID", lineId);
		if (line == null) {
			return null;
		}
		return new JSONObject().put("PassengerStationDetail", line)
				.put("PassengerStation", find("coachStations", "PS_ID", line.getString("PS_ID")));
	}

	private static double distanceKm(LocalServer.Request r, double lat, double lng) {
		double fromLat = parse(r.get("lat")), fromLng = parse(r.get("lng"));
		double a = Math.toRadians(lat - fromLat), b = Math.toRadians(lng - fromLng);
		double h = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(fromLat)) * Math.pow(Math.sin(b / 2), 2);
		return Math.round(2 * 6378.137 * Math.asin(Math.sqrt(h)) * 1000) / 1000.0;
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One page of the rows, nearest first; page numbers start at 1. */
	private static JSONArray page(List<JSONObject> rows, int page, int size) {
		rows.sort((x, y) -> Double.compare(x.optDouble("Distance"), y.optDouble("Distance")));
		JSONArray out = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && i < Math.max(page, 1) * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private static boolean empty(String filter) {
		return filter.isEmpty() || "0".equals(filter);
	}

	/** Schools by name, car type (one of D_Range), grade, credit (D_Class) and district; paged. */
	JSONObject drivingSchools(LocalServer.Request r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = list("drivingSchools");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (s.getString("D_Name").contains(r.get("text"))
					&& (empty(r.get("CarType")) || ("," + s.getString("D_Range") + ",").contains("," + r.get("CarType") + ","))
					&& (empty(r.get("DrivingGrade")) || s.getString("D_QualificationsGrade").equals(r.get("DrivingGrade")))
					&& (empty(r.get("ReputationGrade")) || s.getString("D_Class").equals(r.get("ReputationGrade")))
					&& (empty(r.get("DrivingAreaLianChe")) || s.getString("D_Area").equals(r.get("DrivingAreaLianChe")))) {
				rows.add(new JSONObject().put("D_ID", s.get("D_ID")).put("D_Name", s.get("D_Name"))
						.put("Distance", distanceKm(r, s.getDouble("D_Latitude"), s.getDouble("D_Longitude"))));
			}
		}
		return new JSONObject().put("TotalMsg", "共" + rows.size() + "所驾校")
				.put("PageCount", (rows.size() + PAGE - 1) / PAGE)
				.put("RentBusList", page(rows, (int) parse(r.get("pageIndex")), PAGE));
	}

	/** Garages by name, brand (RC_Major), repaired cars, district, type and credit; paged. */
	JSONObject garages(LocalServer.Request r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = list("garages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if (g.getString("RC_BusinessName").contains(r.get("text"))
					&& g.getString("RC_Major").contains(r.get("RepairModels"))
					&& g.getString("RC_Characteristic").contains(r.get("RepairCharacteristic"))
					&& (empty(r.get("EnterprisePosition")) || g.getString("RC_Area").equals(r.get("EnterprisePosition")))
					&& (empty(r.get("EnterpriseType")) || g.getString("RC_BusinessType").equals(r.get("EnterpriseType")))
					&& (empty(r.get("ReputationGrade")) || g.getString("RC_Class").equals(r.get("ReputationGrade")))) {
				rows.add(new JSONObject().put("RC_ID", g.get("RC_ID")).put("RC_BusinessName", g.get("RC_BusinessName"))
						.put("Distance", distanceKm(r, g.getDouble("RC_Latitude"), g.getDouble("RC_Longitude"))));
			}
		}
		return new JSONObject().put("TotalMsg", "共" + rows.size() + "家维修企业")
				.put("PageCount", (rows.size() + PAGE - 1) / PAGE)
				.put("RepairCarList", page(rows, (int) parse(r.get("pageIndex")), PAGE));
	}

	/** The line, and its type, place and remark as TourismLineType. */
	JSONObject tourismLine(String id) throws Exception {
		JSONObject line = find("tourismLines", "TL_ID", id);
		if (line == null) {
			return null;
		}
		return new JSONObject().put("TourismLine", line).put("TourismLineType", new JSONObject()
				.put("TLP_Name", line.get("TLP_Name")).put("TLP_Place", line.get("TLP_Place")).put("TLP_Remark", line.get("TLP_Remark")));
	}

	/** Rentals by name, seats (one of RB_CardType), credit, range and scale (the spinner position, RB_ScaleLevel). */
	JSONObject rentals(LocalServer.Request r) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = list("rentals");
		for (int i = 0; i < all.length(); i++) {
			JSONObject b = all.getJSONObject(i);
			if (b.getString("RB_Name").contains(r.get("text"))
					&& (empty(r.get("SelCardType")) || b.getString("RB_CardType").contains(r.get("SelCardType")))
					&& (empty(r.get("SelCreditRating")) || b.getString("RB_CreditRating").equals(r.get("SelCreditRating")))
					&& b.getString("RB_Range").contains(r.get("SelRange"))
					&& (empty(r.get("SelScale")) || b.getString("RB_ScaleLevel").equals(r.get("SelScale")))) {
				found.put(new JSONObject().put("RB_ID", b.get("RB_ID")).put("RB_Name", b.get("RB_Name")));
			}
		}
		return new JSONObject().put("TotalMsg", "共" + found.length() + "家包车公司").put("RentBusList", found);
	}

	/** Gas stations or 4S shops by name, nearest first, 20 to a page. */
	JSONObject nearby(String list, String prefix, LocalServer.Request r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.getString(prefix + "Name").contains(r.get("text"))) {
				JSONObject row = new JSONObject(item.toString());
				row.put("Distance", distanceKm(r, item.getDouble(prefix + "Lat"), item.getDouble(prefix + "Lng")));
				rows.add(row);
			}
		}
		return new JSONObject().put("ResultMsg", "共" + rows.size() + "条结果").put("TotalCount", rows.size())
				.put("options", page(rows, (int) parse(r.get("page")), TRAFFIC_PAGE));
	}

	/** Plates containing the number typed, with company, district and district id; the token is echoed. */
	JSONObject complaintPlates(String carNo, String token) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray taxis = list("taxis");
		for (int i = 0; carNo.length() > 0 && i < taxis.length(); i++) {
			JSONObject taxi = taxis.getJSONObject(i);
			JSONObject owner = find("taxiCompanies", "TC_ID", taxi.getString("TN_TCID"));
			if (owner != null && taxi.getString("TN_TaxiNumber").toUpperCase().contains(carNo.toUpperCase())) {
				JSONObject area = find("complaintTypes", "ItemName", owner.getString("TC_Area"));
				found.put(new JSONObject().put("TaxiNo", taxi.get("TN_TaxiNumber")).put("Company", owner.get("TC_Name"))
						.put("Area", owner.get("TC_Area")).put("ID", area == null ? 0 : area.getInt("ID")));
			}
		}
		return new JSONObject().put("Token", token).put("Flag", true).put("List", found);
	}

	/** Keeps a complaint, report or advice; the named fields must be filled. */
	JSONObject keep(List<JSONObject> store, LocalServer.Request r, String... required) throws Exception {
		for (String field : required) {
			if (r.get(field).trim().isEmpty()) {
				return new JSONObject().put("Msg", "提交失败：信息不完整").put("Flag", false);
			}
		}
		store.add(new JSONObject(r.params));
		LocalServer.log("cards: kept " + r.path + " " + r.params);
		return new JSONObject().put("Msg", "提交成功").put("Flag", true);
	}

	/** A review: one a day per member, type and target; the second one is answered "Exist". */
	JSONObject review(LocalServer.Request r) throws Exception {
		if (r.get("MemID").isEmpty() || r.get("PLType").isEmpty()) {
			return new JSONObject().put("flag", false).put("options", "Error");
		}
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		synchronized (reviews) {
			for (JSONObject old : reviews) {
				if (old.getString("MemID").equals(r.get("MemID")) && old.getString("PLType").equals(r.get("PLType"))
						&& old.getString("CarNum").equals(r.get("CarNum")) && old.getString("day").equals(today)) {
					return new JSONObject().put("flag", true).put("options", "Exist");
				}
			}
			reviews.add(new JSONObject(r.params).put("day", today));
		}
		LocalServer.log("cards: review " + r.params);
		return new JSONObject().put("flag", true).put("options", "Success");
	}

	JSONObject appeal(LocalServer.Request r) throws Exception {
		boolean ok = !r.get("userId").isEmpty() && !r.get("content").trim().isEmpty();
		if (ok) {
			busComplaints.add(new JSONObject(r.params));
			LocalServer.log("cards: bus complaint " + r.params);
		}
		return new JSONObject().put("Msg", ok);
	}

	JSONArray kinds(String type) throws Exception {
		JSONArray all = list("complaintTypes"), found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if ("0".equals(type) || all.getJSONObject(i).optString("PID").equals(type)) {
				found.put(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** A logged-in member collects a shop once: {options: what the app shows}. */
	synchronized JSONObject collect(LocalServer.Request r) throws Exception {
		JSONObject member = AccountApi.memberById(r.get("MemID"));
		String answer;
		if (member == null || !member.optString("Token").equals(r.get("MemToken"))) {
			answer = "登录已失效，请重新登录";
		} else if (!"Shop".equals(r.get("Type")) || find("shops", "shop_id", r.get("ItemID")) == null) {
			answer = "收藏失败，该商家不存在";
		} else if (!collections.computeIfAbsent(r.get("MemID"), k -> new HashSet<String>()).add("Shop:" + r.get("ItemID"))) {
			answer = "您已收藏过该商家";
		} else {
			answer = "收藏成功！";
		}
		return new JSONObject().put("options", answer);
	}

	/** The shops nearest to the member's place, SHOP_PAGE to a page; Distance in km. */
	JSONObject shops(LocalServer.Request r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = list("shops");
		double lat = parse(r.get("latitude")), lng = parse(r.get("longitude"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject shop = new JSONObject(all.getJSONObject(i).toString());
			double a = Math.toRadians(shop.getDouble("shop_lat") - lat), b = Math.toRadians(shop.getDouble("shop_lng") - lng);
			double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(shop.getDouble("shop_lat"))) * Math.pow(Math.sin(b / 2), 2);
			shop.put("Distance", Math.round(2 * 6378.137 * Math.asin(Math.sqrt(h)) * 1000) / 1000.0);
			rows.add(shop);
		}
		return new JSONObject().put("totalCount", rows.size()).put("options", page(rows, (int) parse(r.get("page")), SHOP_PAGE));
	}

	/** The rail lines of a kind whose number or ends contain the text (or the one with the id), as P_ID, P_Num, P_Name, P_StartTime, P_EndTime. */
	JSONObject rails(String kind, String p, String text, String id) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject line : stops.lines) {
			List<JSONObject> way = stops.stops(line, 0);
			String num = line.getString("num"), name = way.get(0).getString("name") + "-" + way.get(way.size() - 1).getString("name");
			if (num.startsWith(kind) && (id == null ? num.contains(text) || name.contains(text) : id.equals(line.optString("id")))) {
				found.put(new JSONObject().put(p + "ID", line.optString("id")).put(p + "Num", num).put(p + "Name", name)
						.put(p + "StartTime", line.getString("start")).put(p + "EndTime", line.getString("end")));
			}
		}
		return new JSONObject().put("TotalMsg", "共" + found.length() + "条线路").put("SubwayList", found);
	}

	JSONObject rail(String kind, String p, String id) throws Exception {
		return rails(kind, p, "", id).getJSONArray("SubwayList").optJSONObject(0);
	}

	/** The bus lines of the city data (its "bus" part) whose number contains the text. */
	JSONObject busLines(String number) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray lines = bus.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("num").contains(number)) {
				found.put(new JSONObject().put("PBus_ID", line.getInt("id")).put("PBus_Num", line.getString("num")));
			}
		}
		return new JSONObject().put("data", found);
	}

	/** The list with its picture field as a full address. */
	JSONArray pictures(String list, String field, String files) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toString());
			item.put(field, files + item.getString(field));
			out.put(item);
		}
		return out;
	}
}
