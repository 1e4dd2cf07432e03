/*
 * The local server's side of the other version's personal centre, orders, wallet, help, franchise
 * and merchant screens: the JSON the pages under stubs/web/Mall and stubs/web/Drawer
 * fetch and post (orders and their states, logistics, receipts, evaluations, returns, the wallet
 * and its fare recharges, winnings and their redemption, franchise, yellow-page and merchant
 * applications, nearby stores and their collection) and the ccy calls of the app (order counts,
 * delivery addresses). It keeps the run's one store of orders (the mall's too, MallApi) and of
 * winnings (the lottery's too, YytApi). Members, their tokens and the web password reset are
 * AccountApi's; what the app sends is kept in memory for the run. Orders and winnings start from
 * a few of member 1001's.
 */
package com.ralnozo.rideeasy.stubserver;

import static com.ralnozo.rideeasy.stubserver.AccountApi.answer;
import static com.ralnozo.rideeasy.stubserver.AccountApi.member;
import static com.ralnozo.rideeasy.stubserver.AccountApi.memberByToken;
import static com.ralnozo.rideeasy.stubserver.AccountApi.tokenError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCentreApi {

	/** Order states: to pay, to receive, received (to evaluate), evaluated. */
	static final int TO_PAY = 0, TO_RECEIVE = 1, RECEIVED = 2, EVALUATED = 3;

	public static PersonalCentreApi api;

	/** Orders: PayID, MemID, Items [{ComID, Name, Money, Quantity}], Money (total), State, Address, Balance (days left to return), Logistics. */
	public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> evaluations = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> returns = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Winnings, oldest first: SLR_ID, SLR_Type, SA_AwardName, MID, Redeemed, Time, UserName (as the lottery's ticker shows the winner). */
	public final List<JSONObject> winnings = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> redemptions = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> recharges = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> joinApplications = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> yellowPageEntries = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> storeRegistrations = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> storeCollections = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Delivery addresses by member ID, in the order added; an address's ID is its place (1, 2...). */
	private final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
	private final Map<String, Double> wallets = new HashMap<String, Double>();
	private final LocalServer server;
	private int nextWinning = 501;

	private PersonalCentreApi(LocalServer server) throws Exception {
		this.server = server;
		String[][] seed = { { "9001", "301", "公交卡套", "12.5", "1", "1" }, { "9002", "302", "乘车易定制雨伞", "39", "1", "0" },
				{ "9003", "303", "车载手机支架", "25", "2", "2" } };
		for (String[] o : seed) {
			JSONObject item = new JSONObject().put("ComID", Integer.parseInt(o[1])).put("Name", o[2])
					.put("Money", Double.parseDouble(o[3])).put("Quantity", Integer.parseInt(o[4]));
			orders.add(new JSONObject().put("PayID", Integer.parseInt(o[0])).put("MemID", "1001").put("Items", new JSONArray().put(item))
					.put("Money", item.getDouble("Money") * item.getInt("Quantity")).put("State", Integer.parseInt(o[5])).put("Balance", 7)
					.put("Logistics", new JSONArray().put("12-01 10:00 商家已发货").put("12-02 08:30 到达沈阳分拨中心")
							.put("12-02 14:00 派送中")));
		}
		win("1001", "张**", "10元话费", "12-14 20:00");
	}

	/** A prize won by the member (the lottery's draws come here): one of the member's winnings, not yet redeemed. */
	public synchronized void win(String memId, String userName, String prize, String time) throws Exception {
		winnings.add(new JSONObject().put("SLR_ID", nextWinning++).put("SLR_Type", 1).put("SA_AwardName", prize)
				.put("MID", memId).put("Redeemed", false).put("Time", time).put("UserName", userName));
	}

	static void register(LocalServer s) throws Exception {
		final PersonalCentreApi a = new PersonalCentreApi(s);
		api = a;
		String m = "/ccyweb/Mall/", d = "/ccyweb/Drawer/";
		// the app's calls
		s.route("/ccy/GetOrderCount", r -> a.orderCounts(r));
		s.route("/ccy/GetMemberAdds", r -> a.addressList(r));
		s.route("/ccy/SaveMemberAdds", r -> a.saveAddress(r));
		// orders
		s.route(m + "GetOrderList", r -> a.orderList(r.get("MemID"), r.get("MemToken"), -1));
		s.route(d + "GetWaitGoodsList", r -> a.orderList(r.get("MID"), r.get("MemToken"), TO_RECEIVE));
		s.route(d + "GetLogistics", r -> a.logistics(r));
		s.route(d + "ConfirmReceipt", r -> a.confirmReceipt(r));
		s.route(m + "GetEvaluateOrder", r -> a.order(r.get("PayID")));
		s.route(m + "SaveEvaluate", r -> a.evaluate(r));
		s.route(m + "GetReturnList", r -> a.returnList(r.get("PayID")));
		s.route(m + "SaveReturn", r -> a.keepReturn(r));
		// wallet and winnings
		s.route(d + "GetWallet", r -> a.wallet(r));
		s.route(d + "FareRecharge", r -> a.recharge(r));
		s.route(d + "GetWinnings", r -> a.winningList(r));
		s.route(d + "SaveDuijiang", r -> a.redeem(r));
		// franchise, yellow pages, merchants and nearby stores
		s.route(d + "SaveBussJoinApply", r -> a.keep(a.joinApplications, r, "ShopName", "Contact", "Phone"));
		s.route(d + "SaveHmdj", r -> a.keep(a.yellowPageEntries, r, "Name", "Phone", "Address"));
		s.route(m + "SaveStoreRegister", r -> a.keep(a.storeRegistrations, r, "StoreName", "Address", "Phone"));
		s.route(m + "GetStoreNearby", r -> a.storesNearby(r));
		s.route(m + "StoreColl", r -> a.collectStore(r));
	}

	synchronized JSONObject orderCounts(LocalServer.Request r) throws Exception {
		int toPay = 0, toReceive = 0;
		if (member(r.get("MemID"), r.get("MemToken")) != null) {
			for (JSONObject order : ordersOf(r.get("MemID"))) {
				toPay += order.getInt("State") == TO_PAY ? 1 : 0;
				toReceive += order.getInt("State") == TO_RECEIVE ? 1 : 0;
			}
		}
		return new JSONObject().put("Obligation", toPay).put("WaitGoods", toReceive);
	}

	private List<JSONObject> ordersOf(String memId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (orders) {
			for (JSONObject order : orders) {
				if (order.optString("MemID").equals(memId)) {
					found.add(order);
				}
			}
		}
		return found;
	}

	/** The order with this PayID (live record), or null. */
	public JSONObject findOrder(String payId) {
		synchronized (orders) {
			for (JSONObject order : orders) {
				if (order.optString("PayID").equals(payId)) {
					return order;
				}
			}
		}
		return null;
	}

	/** The member's orders (state -1: all of them). */
	synchronized JSONObject orderList(String memId, String token, int state) throws Exception {
		if (member(memId, token) == null) {
			return tokenError();
		}
		JSONArray rows = new JSONArray();
		for (JSONObject order : ordersOf(memId)) {
			if (state < 0 || order.getInt("State") == state) {
				rows.put(order);
			}
		}
		return answer(true, "").put("options", rows);
	}

	synchronized JSONObject order(String payId) throws Exception {
		JSONObject order = findOrder(payId);
		return order == null ? answer(false, "订单不存在") : answer(true, "").put("order", order);
	}

	synchronized JSONObject logistics(LocalServer.Request r) throws Exception {
		if (member(r.get("MID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		JSONObject order = findOrder(r.get("TraID"));
		return order == null || !order.has("Logistics") ? answer(false, "暂无物流信息")
				: answer(true, "").put("options", order.getJSONArray("Logistics"));
	}

	/** The receipt of an order on its way, confirmed with the member's password. */
	synchronized JSONObject confirmReceipt(LocalServer.Request r) throws Exception {
		JSONObject member = memberByToken(r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		JSONObject order = findOrder(r.get("TraID"));
		if (order == null || !order.getString("MemID").equals(member.getString("ID")) || order.getInt("State") != TO_RECEIVE) {
			return answer(false, "订单不存在");
		}
		if (!member.optString("Password").equals(r.get("Pwd"))) {
			return answer(false, "交易密码错误");
		}
		order.put("State", RECEIVED);
		return answer(true, "确认收货成功");
	}

	synchronized JSONObject evaluate(LocalServer.Request r) throws Exception {
		JSONObject order = findOrder(r.get("PayID"));
		if (order == null || !order.getString("MemID").equals(r.get("MemID")) || order.getInt("State") != RECEIVED) {
			return answer(false, "该订单不能评价");
		}
		int score = (int) parse(r.get("Score"));
		if (score < 1 || score > 5) {
			return answer(false, "请选择评分");
		}
		evaluations.add(new JSONObject().put("PayID", order.getInt("PayID")).put("MemID", r.get("MemID"))
				.put("Score", score).put("Content", r.get("Content")));
		order.put("State", EVALUATED);
		return answer(true, "评价成功");
	}

	synchronized JSONObject returnList(String payId) throws Exception {
		JSONArray rows = new JSONArray();
		synchronized (returns) {
			for (JSONObject item : returns) {
				if (item.getString("PayID").equals(payId)) {
					rows.put(item);
				}
			}
		}
		return answer(true, "").put("options", rows);
	}

	/** A return of an order; the form's PayID is the order's as the screens join it to a second number (read under a blank key: 0). */
	synchronized JSONObject keepReturn(LocalServer.Request r) throws Exception {
		boolean found = false;
		synchronized (orders) {
			for (JSONObject order : orders) {
				found |= r.get("PayID").matches(order.optString("PayID") + "[0-9]*");
			}
		}
		if (!found) {
			return answer(false, "订单不存在");
		}
		if (r.get("Reason").isEmpty()) {
			return answer(false, "请填写退换货原因");
		}
		returns.add(new JSONObject(r.params).put("State", "审核中"));
		return answer(true, "申请已提交");
	}

	private double balance(String memId) {
		Double balance = wallets.get(memId);
		return balance == null ? 50.0 : balance;
	}

	synchronized JSONObject wallet(LocalServer.Request r) throws Exception {
		if (member(r.get("MemID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		return answer(true, "").put("Balance", balance(r.get("MemID")));
	}

	/** Fare paid from the wallet to a phone. */
	synchronized JSONObject recharge(LocalServer.Request r) throws Exception {
		if (member(r.get("MemID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		double money = parse(r.get("Money"));
		if (money <= 0 || !r.get("MPhone").matches("1[0-9]{10}")) {
			return answer(false, "请填写手机号和充值金额");
		}
		if (money > balance(r.get("MemID"))) {
			return answer(false, "钱包余额不足");
		}
		wallets.put(r.get("MemID"), balance(r.get("MemID")) - money);
		recharges.add(new JSONObject(r.params));
		return answer(true, "充值成功");
	}

	synchronized JSONObject winningList(LocalServer.Request r) throws Exception {
		if (member(r.get("Mid"), r.get("MemToken")) == null) {
			return tokenError();
		}
		JSONArray rows = new JSONArray();
		synchronized (winnings) {
			for (JSONObject item : winnings) {
				if (item.getString("MID").equals(r.get("Mid"))) {
					rows.put(item);
				}
			}
		}
		return answer(true, "").put("options", rows);
	}

	/** A prize sent to one of the member's addresses. */
	synchronized JSONObject redeem(LocalServer.Request r) throws Exception {
		JSONObject member = memberByToken(r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		List<JSONObject> own = addressesOf(member.getString("ID"));
		int index = (int) parse(r.get("AddressIndex"));
		if (index < 0 || index >= own.size()) {
			return answer(false, "请选择收货地址");
		}
		synchronized (winnings) {
			for (JSONObject item : winnings) {
				if (item.getString("SLR_ID").equals(r.get("SLR_ID")) && item.getString("MID").equals(member.getString("ID"))
						&& !item.getBoolean("Redeemed")) {
					item.put("Redeemed", true);
					redemptions.add(new JSONObject().put("SLR_ID", item.getInt("SLR_ID")).put("Address", own.get(index)));
					return answer(true, "提交成功");
				}
			}
		}
		return answer(false, "奖品已兑换");
	}

	/** Keeps the form when its named fields are filled. */
	synchronized JSONObject keep(List<JSONObject> list, LocalServer.Request r, String... needed) throws Exception {
		for (String field : needed) {
			if (r.get(field).trim().isEmpty()) {
				return answer(false, "请填写完整信息");
			}
		}
		list.add(new JSONObject(r.params));
		return answer(true, "提交成功");
	}

	/** A member collects a store of the city data once (the screen sends the member's ID, no token). */
	synchronized JSONObject collectStore(LocalServer.Request r) throws Exception {
		if (AccountApi.memberById(r.get("MemID")) == null) {
			return tokenError();
		}
		if (CardApi.api.find("shops", "shop_id", r.get("ID")) == null) {
			return answer(false, "收藏失败，该商家不存在");
		}
		synchronized (storeCollections) {
			for (JSONObject kept : storeCollections) {
				if (kept.getString("MemID").equals(r.get("MemID")) && kept.getString("ID").equals(r.get("ID"))) {
					return answer(false, "您已收藏过该商家");
				}
			}
		}
		storeCollections.add(new JSONObject().put("ID", r.get("ID")).put("MemID", r.get("MemID")).put("Name", r.get("Name")));
		return answer(true, "收藏成功");
	}

	/** The shops of the city data within Distance metres (0: all), nearest first. */
	synchronized JSONObject storesNearby(LocalServer.Request r) throws Exception {
		double lat = parse(r.get("latitude")), lng = parse(r.get("longitude"));
		double distance = parse(r.get("Distance"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray shops = server.data.getJSONObject("cards").getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			double metres = BusData.distance(lat, lng, shop.getDouble("shop_lat"), shop.getDouble("shop_lng"));
			if (distance <= 0 || metres <= distance) {
				rows.add(new JSONObject().put("ID", shop.getInt("shop_id")).put("Name", shop.getString("shop_name"))
						.put("Address", shop.getString("shop_add")).put("Distance", Math.round(metres)));
			}
		}
		Collections.sort(rows, (x, y) -> Long.compare(x.optLong("Distance"), y.optLong("Distance")));
		return answer(true, "").put("options", new JSONArray(rows));
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The member's delivery addresses (live records), oldest first. */
	public synchronized List<JSONObject> addressesOf(String memId) {
		List<JSONObject> list = addresses.get(memId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			addresses.put(memId, list);
		}
		return list;
	}

	synchronized JSONObject addressList(LocalServer.Request r) throws Exception {
		JSONObject member = memberByToken(r.get("MemToken"));
		return member == null ? tokenError() : answer(true, "").put("options", new JSONArray(addressesOf(member.getString("ID"))));
	}

	/** ID 0 adds an address (the first becomes the default); ID n replaces the n-th. */
	synchronized JSONObject saveAddress(LocalServer.Request r) throws Exception {
		JSONObject member = memberByToken(r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		if (r.get("Name").trim().isEmpty() || r.get("Phone").trim().isEmpty() || r.get("Address").trim().isEmpty()) {
			return answer(false, "请填写完整信息");
		}
		List<JSONObject> own = addressesOf(member.getString("ID"));
		int id = (int) parse(r.get("ID"));
		if (id < 0 || id > own.size()) {
			return answer(false, "地址不存在");
		}
		JSONObject address = id == 0 ? new JSONObject().put("ID", own.size() + 1).put("IsDefault", own.isEmpty() ? 1 : 0)
				: own.get(id - 1);
		address.put("Name", r.get("Name")).put("Phone", r.get("Phone")).put("Address", r.get("Address"));
		if (id == 0) {
			own.add(address);
		}
		return answer(true, "保存成功").put("options", new JSONArray(own));
	}
}
