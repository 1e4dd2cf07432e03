/*
 * The local server's side of the other version's personal centre, orders, wallet, help, franchise
 * and merchant screens (part 1): the JSON the pages under stubs/web/Mall and stubs/web/Drawer
 * fetch and post (orders and their states, logistics, receipts, evaluations, returns, the wallet
 * and its fare recharges, winnings and their redemption, the web password reset, franchise,
 * yellow-page and merchant applications, nearby stores and their collection) and the ccy calls of
 * the app (order counts, delivery addresses). Members and their tokens are AccountApi's; what the
 * app sends is kept in memory for the run. Orders and winnings start from a few of member 1001's.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonalCentreApi {

	/** Order states: to pay, to receive, received (to evaluate), evaluated. */
	static final int TO_PAY = 0, TO_RECEIVE = 1, RECEIVED = 2, EVALUATED = 3;

	public static PersonalCentreApi api;

	public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> evaluations = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> returns = Collections.synchronizedList(new ArrayList<JSONObject>());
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
	/** Codes of the web password reset by phone, and the phones whose code was right. */
	private final Map<String, String> resetCodes = new HashMap<String, String>();
	private final Set<String> resetVerified = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private final LocalServer server;

	private PersonalCentreApi(LocalServer server) throws Exception {
		this.server = server;
		String[][] seed = { { "9001", "301", "公交卡套", "12.5", "1", "1" }, { "9002", "302", "乘车易定制雨伞", "39", "1", "0" },
				{ "9003", "303", "车载手机支架", "25", "2", "2" } };
		for (String[] o : seed) {
			orders.add(new JSONObject().put("PayID", Integer.parseInt(o[0])).put("MemID", "1001")
					.put("ComID", Integer.parseInt(o[1])).put("Name", o[2]).put("Money", Double.parseDouble(o[3]))
					.put("Quantity", Integer.parseInt(o[4])).put("State", Integer.parseInt(o[5])).put("Balance", 7)
					.put("Logistics", new JSONArray().put("12-01 10:00 商家已发货").put("12-02 08:30 到达沈阳分拨中心")
							.put("12-02 14:00 派送中")));
		}
		winnings.add(new JSONObject().put("SLR_ID", 501).put("SLR_Type", 1).put("SA_AwardName", "10元话费")
				.put("MID", "1001").put("Redeemed", false));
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
		// the web password reset
		s.route(m + "SendPwdCode", r -> a.sendResetCode(r.get("MPhone")));
		s.route(m + "CheckPwdCode", r -> a.checkResetCode(r.get("MPhone"), r.get("Code")));
		s.route(m + "DoChangePwd", r -> a.resetPassword(r.get("MPhone"), r.get("pwd")));
		// franchise, yellow pages, merchants and nearby stores
		s.route(d + "SaveBussJoinApply", r -> a.keep(a.joinApplications, r, "ShopName", "Contact", "Phone"));
		s.route(d + "SaveHmdj", r -> a.keep(a.yellowPageEntries, r, "Name", "Phone", "Address"));
		s.route(m + "SaveStoreRegister", r -> a.keep(a.storeRegistrations, r, "StoreName", "Address", "Phone"));
		s.route(m + "GetStoreNearby", r -> a.storesNearby(r));
		s.route(m + "StoreColl", r -> a.keep(a.storeCollections, r, "ID", "MemID"));
	}

	/** The member whose ID and token these are, or null. */
	static JSONObject member(String id, String token) {
		JSONObject member = AccountApi.memberById(id);
		return member != null && member.optString("Token").equals(token) ? member : null;
	}

	static JSONObject memberByToken(String token) {
		for (JSONObject member : AccountApi.allMembers()) {
			if (!token.isEmpty() && member.optString("Token").equals(token)) {
				return member;
			}
		}
		return null;
	}

	private static JSONObject answer(boolean flag, String msg) throws Exception {
		return new JSONObject().put("flag", flag).put("msg", msg);
	}

	private static JSONObject tokenError() throws Exception {
		return answer(false, "登录已失效，请重新登录").put("TokenError", true);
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

	private JSONObject findOrder(String field, String value) {
		synchronized (orders) {
			for (JSONObject order : orders) {
				if (order.optString(field).equals(value)) {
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
		JSONObject order = findOrder("PayID", payId);
		return order == null ? answer(false, "订单不存在") : answer(true, "").put("order", order);
	}

	synchronized JSONObject logistics(LocalServer.Request r) throws Exception {
		if (member(r.get("MID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		JSONObject order = findOrder("PayID", r.get("TraID"));
		return order == null ? answer(false, "暂无物流信息") : answer(true, "").put("options", order.getJSONArray("Logistics"));
	}

	/** The receipt of an order on its way, confirmed with the member's password. */
	synchronized JSONObject confirmReceipt(LocalServer.Request r) throws Exception {
		JSONObject member = memberByToken(r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		JSONObject order = findOrder("PayID", r.get("TraID"));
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
		JSONObject order = findOrder("PayID", r.get("PayID"));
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

	synchronized JSONObject keepReturn(LocalServer.Request r) throws Exception {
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

	synchronized JSONObject sendResetCode(String phone) throws Exception {
		if (AccountApi.memberByAccount(phone) == null) {
			return answer(false, "该手机号未注册");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		resetCodes.put(phone, code);
		LocalServer.log("SMS to " + phone + ": " + code);
		return answer(true, "验证码已发送");
	}

	/** The code sent to the phone in this run, for a test that reads the SMS. */
	public synchronized String resetCode(String phone) {
		return resetCodes.get(phone);
	}

	synchronized JSONObject checkResetCode(String phone, String code) throws Exception {
		if (code.isEmpty() || !code.equals(resetCodes.get(phone))) {
			return answer(false, "验证码错误");
		}
		resetCodes.remove(phone);
		resetVerified.add(phone);
		return answer(true, "");
	}

	synchronized JSONObject resetPassword(String phone, String pwd) throws Exception {
		JSONObject member = AccountApi.memberByAccount(phone);
		if (member == null || !resetVerified.contains(phone)) {
			return answer(false, "请先验证手机号");
		}
		if (pwd.isEmpty()) {
			return answer(false, "密码不能为空");
		}
		resetVerified.remove(phone);
		member.put("Password", pwd);
		return answer(true, "密码修改成功");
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

	/** The shops of the city data within Distance metres (0: all), nearest first. */
	synchronized JSONObject storesNearby(LocalServer.Request r) throws Exception {
		double lat = parse(r.get("latitude")), lng = parse(r.get("longitude"));
		double distance = parse(r.get("Distance"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray shops = server.data.getJSONObject("cards").getJSONArray("shops");
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			double metres = metres(lat, lng, shop.getDouble("shop_lat"), shop.getDouble("shop_lng"));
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

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat2 - lat1), b = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(h));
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
