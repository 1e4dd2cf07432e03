/*
 * The local server's side of the other version's mall: the products of stubs/malldata.json
 * with their categories and the mall home's ads and booth (ccy TopPicByPositionList Position 3,
 * IndexComByIndustryList Industry 2; other positions and industries stay the life hall's), the
 * product list, detail and favourites, the cart the app syncs, the settlement of a cart, orders
 * (to pay until a pay service says paid, which none here does; kept in PersonalCentreApi's one
 * store of orders, to the member's delivery addresses there), and the JSON the pages under
 * stubs/web/Mall fetch. Members and their tokens are AccountApi's; what the app sends is kept in
 * memory for the run.
 */
package com.ralnozo.rideeasy.stubserver;

import static com.ralnozo.rideeasy.stubserver.AccountApi.answer;
import static com.ralnozo.rideeasy.stubserver.AccountApi.member;
import static com.ralnozo.rideeasy.stubserver.AccountApi.tokenError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MallApi {

	public static MallApi api;

	/** Favourite products, as "memberId_productId". */
	public final Set<String> favourites = Collections.synchronizedSet(new HashSet<String>());
	/** Each member's cart as the app last sent it: product ID to {ComID, Num, AddTime}. */
	private final Map<String, Map<String, JSONObject>> carts = new HashMap<String, Map<String, JSONObject>>();
	private final JSONObject mall;
	private final String files;
	private int nextPayId = 9101;

	private MallApi(LocalServer server) throws Exception {
		mall = new JSONObject(new String(Files.readAllBytes(LocalServer.stubsFile("malldata.json").toPath()), "UTF-8"));
		files = server.url() + "/ccyweb/";
	}

	static void register(LocalServer s) throws Exception {
		final MallApi a = new MallApi(s);
		api = a;
		final LocalServer.Route ads = s.routeAt("/ccy/TopPicByPositionList");
		final LocalServer.Route booth = s.routeAt("/ccy/IndexComByIndustryList");
		s.route("/ccy/TopPicByPositionList", r -> "3".equals(r.get("Position")) ? a.ads() : ads.handle(r));
		s.route("/ccy/IndexComByIndustryList", r -> "2".equals(r.get("Industry")) ? a.booth() : booth.handle(r));
		s.route("/ccy/MallComTypeList", r -> a.categories(r.get("BusID")));
		s.route("/ccy/InsertScart", r -> a.keepCart(r));
		s.route("/ccy/GetScartComList", r -> a.cartList(r.get("MemID"), r.get("IDs")));
		String m = "/ccyweb/Mall/";
		s.route(m + "GetMallComList", r -> a.productList(r));
		s.route(m + "GetCommodity", r -> a.product(r.get("ID")));
		s.route(m + "IsColl", r -> answer(a.favourites.contains(r.get("MemID") + "_" + r.get("ComID")), ""));
		s.route(m + "SetColl", r -> a.collect(r, true));
		s.route(m + "DelColl", r -> a.collect(r, false));
		s.route(m + "GetSettlement", r -> a.settlement(r));
		s.route(m + "SubPayOrder", r -> a.submitOrder(r));
		s.route(m + "GetObligationList", r -> PersonalCentreApi.api.orderList(r.get("MemID"), r.get("MemToken"), PersonalCentreApi.TO_PAY));
	}

	/** A product as the app and pages read it, its picture an address; null when there is none. */
	JSONObject find(String id) throws Exception {
		JSONArray all = mall.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("ID").equals(id)) {
				JSONObject product = new JSONObject(all.getJSONObject(i).toString());
				return product.put("Pic", files + product.getString("Pic"));
			}
		}
		return null;
	}

	List<JSONObject> products() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = mall.getJSONArray("products");
		for (int i = 0; i < all.length(); i++) {
			list.add(find(all.getJSONObject(i).getString("ID")));
		}
		return list;
	}

	JSONObject ads() throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = mall.getJSONArray("ads");
		for (int i = 0; i < all.length(); i++) {
			JSONObject ad = new JSONObject(all.getJSONObject(i).toString());
			out.put(ad.put("Asm_Add", files + ad.getString("Asm_Add")));
		}
		return new JSONObject().put("options", out);
	}

	/** The mall home's products: the e-shop's on the booth, in booth order. */
	JSONObject booth() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject product : products()) {
			if (product.getInt("Booth") > 0 && "2".equals(product.getString("Industry"))) {
				list.add(product);
			}
		}
		Collections.sort(list, Comparator.comparingInt(p -> p.optInt("Booth")));
		return new JSONObject().put("options", new JSONArray(list));
	}

	/** The categories (of the shop's products, for a shop). */
	JSONObject categories(String busId) throws Exception {
		Set<Integer> sold = new HashSet<Integer>();
		for (JSONObject product : products()) {
			if (busId.isEmpty() || "0".equals(busId) || product.getString("BusID").equals(busId)) {
				sold.add(product.getInt("Type"));
			}
		}
		JSONArray out = new JSONArray();
		JSONArray all = mall.getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			if (sold.contains(all.getJSONObject(i).getInt("ID"))) {
				out.put(all.getJSONObject(i));
			}
		}
		return new JSONObject().put("options", out);
	}

	/** The list page's products: of the shop (BusID 0: all), category (Type 0: all) and industry (All: all); New first or by price (Sell). */
	JSONObject productList(LocalServer.Request r) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String busId = r.get("BusID"), type = r.get("Type"), industry = r.get("Industry");
		for (JSONObject product : products()) {
			if ((busId.isEmpty() || "0".equals(busId) || product.getString("BusID").equals(busId))
					&& (type.isEmpty() || "0".equals(type) || product.getString("Type").equals(type))
					&& (industry.isEmpty() || "All".equalsIgnoreCase(industry) || product.getString("Industry").equals(industry))) {
				list.add(product);
			}
		}
		if ("Sell".equalsIgnoreCase(r.get("Order"))) {
			Collections.sort(list, Comparator.comparingDouble(p -> p.optDouble("Money")));
		} else {
			Collections.sort(list, Comparator.comparingInt(p -> -p.optInt("ID")));
		}
		return new JSONObject().put("options", new JSONArray(list));
	}

	JSONObject product(String id) throws Exception {
		JSONObject product = find(id);
		return product == null ? answer(false, "商品不存在") : answer(true, "").put("options", product);
	}

	synchronized JSONObject collect(LocalServer.Request r, boolean add) throws Exception {
		if (member(r.get("MemID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		if (find(r.get("ComID")) == null) {
			return answer(false, "商品不存在");
		}
		String key = r.get("MemID") + "_" + r.get("ComID");
		if (add) {
			favourites.add(key);
		} else {
			favourites.remove(key);
		}
		return answer(true, add ? "收藏成功" : "已取消收藏");
	}

	/** Items "productId_quantity,..." as a map of product ID to quantity (unknown products and quantities below 1 left out). */
	Map<String, Integer> items(String text) throws Exception {
		Map<String, Integer> items = new LinkedHashMap<String, Integer>();
		for (String item : text.split(",")) {
			String[] parts = item.trim().split("_");
			int quantity = parts.length > 1 && parts[1].matches("\\d{1,4}") ? Integer.parseInt(parts[1]) : 1;
			if (find(parts[0]) != null && quantity > 0) {
				items.put(parts[0], quantity);
			}
		}
		return items;
	}

	/** The cart the app keeps (Items "productId_quantity,..."), with when each product first came in. */
	synchronized JSONObject keepCart(LocalServer.Request r) throws Exception {
		if (member(r.get("MemID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		Map<String, JSONObject> old = carts.get(r.get("MemID"));
		Map<String, JSONObject> cart = new LinkedHashMap<String, JSONObject>();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		for (Map.Entry<String, Integer> item : items(r.get("Items")).entrySet()) {
			JSONObject kept = old == null ? null : old.get(item.getKey());
			cart.put(item.getKey(), new JSONObject().put("ComID", Integer.parseInt(item.getKey())).put("Num", item.getValue())
					.put("AddTime", kept == null ? now : kept.getString("AddTime")));
		}
		carts.put(r.get("MemID"), cart);
		return answer(true, "加入购物车成功");
	}

	/** The cart's products (IDs "productId_quantity,...") with names, prices and when they came in. */
	synchronized JSONObject cartList(String memId, String ids) throws Exception {
		JSONArray out = new JSONArray();
		Map<String, JSONObject> cart = carts.get(memId);
		for (Map.Entry<String, Integer> item : items(ids).entrySet()) {
			JSONObject product = find(item.getKey());
			JSONObject kept = cart == null ? null : cart.get(item.getKey());
			out.put(new JSONObject().put("ID", product.getInt("ID")).put("ComID", product.getInt("ID"))
					.put("Name", product.getString("Name")).put("Money", product.getDouble("Money")).put("Num", item.getValue())
					.put("AddTime", kept == null ? "" : kept.getString("AddTime")));
		}
		return new JSONObject().put("options", out);
	}

	/** A settlement's items (IDs "productId_quantity,...") and total; null when none is a product. */
	JSONObject bill(String ids) throws Exception {
		JSONArray rows = new JSONArray();
		double total = 0;
		for (Map.Entry<String, Integer> item : items(ids).entrySet()) {
			JSONObject product = find(item.getKey());
			rows.put(new JSONObject().put("ComID", product.getInt("ID")).put("Name", product.getString("Name"))
					.put("Money", product.getDouble("Money")).put("Quantity", item.getValue()));
			total += product.getDouble("Money") * item.getValue();
		}
		return rows.length() == 0 ? null : new JSONObject().put("Items", rows).put("Money", Math.round(total * 100) / 100.0);
	}

	JSONObject settlement(LocalServer.Request r) throws Exception {
		if (member(r.get("MemID"), r.get("MemToken")) == null) {
			return tokenError();
		}
		JSONObject bill = bill(r.get("IDs"));
		return bill == null ? answer(false, "请选择要结算的商品") : answer(true, "").put("options", bill);
	}

	/** Makes an order of the items (IDs) to the address chosen (Adds, its place in the member's list; optional): to pay. */
	JSONObject submitOrder(LocalServer.Request r) throws Exception {
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		JSONObject order = bill(r.get("IDs"));
		if (order == null) {
			return answer(false, "请选择要结算的商品");
		}
		List<JSONObject> own = PersonalCentreApi.api.addressesOf(member.getString("ID"));
		int adds = r.get("Adds").matches("\\d{1,4}") ? Integer.parseInt(r.get("Adds")) : 0;
		synchronized (this) {
			order.put("PayID", nextPayId++).put("MemID", member.getString("ID")).put("State", PersonalCentreApi.TO_PAY)
					.put("Address", adds > 0 && adds <= own.size() ? new JSONObject(own.get(adds - 1).toString()) : JSONObject.NULL);
			PersonalCentreApi.api.orders.add(order);
		}
		return answer(true, "订单已提交").put("PayID", order.getInt("PayID")).put("Money", order.getDouble("Money"));
	}
}
