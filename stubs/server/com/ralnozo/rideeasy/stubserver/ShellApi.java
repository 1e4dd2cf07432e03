/*
 * The local server's endpoints of the app's start and main shell: the chat switch, the guide
 * pictures (with the che key the signed calls use), the start ad of the JD ad router, the home and
 * More banners and icons, the function switches, the notice ticker, the XinTian entry, the version
 * check, the statistics the app posts, the agreement, privacy and download pages, the bus
 * Wi-Fi's portal, the line screens' ads and the VIP partner's page (XinTian's pages are
 * XinTianApi's). Data come from the
 * "shell" object of citydata.json; picture and page paths there are files under stubs/web, served
 * at /ccyweb/ and answered as full addresses of this server.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShellApi {
	/** What the app posted to /stat/Statistics/Add, oldest first (its form fields). */
	public final List<JSONObject> statistics = new ArrayList<JSONObject>();

	/** The devices (addresses) the bus Wi-Fi's portal has let online, and the name of its access point. */
	final Set<String> online = Collections.synchronizedSet(new HashSet<String>());
	static final String PORTAL_AP = "chengcheyi-bus";

	private final JSONObject shell;
	private final String files;

	private ShellApi(LocalServer server) throws Exception {
		shell = server.data.getJSONObject("shell");
		files = server.url() + "/ccyweb/";
	}

	static ShellApi register(final LocalServer s) throws Exception {
		final ShellApi a = new ShellApi(s);
		// IM: whether the chat pages show: {flag}
		s.route("/im/Home/AndroidAndIosHide", r -> new JSONObject().put("flag", a.shell.getBoolean("chatSwitch")));
		// the guide pictures, and the key signed che calls are hashed with: {Token, options:[{IntroPicture_Path}]}
		s.route("/ccy/GetAPPIntroPicture", r -> {
			JSONArray options = new JSONArray();
			JSONArray paths = a.shell.getJSONArray("introPictures");
			for (int i = 0; i < paths.length(); i++) {
				options.put(new JSONObject().put("IntroPicture_Path", a.files + paths.getString(i)));
			}
			return new JSONObject().put("Token", Cipher.key()).put("options", options);
		});
		// the JD ad router's start ad for the device the app describes (json: deviceId, lat, lng...),
		// shown within km of its place: {time, json:"{jd_union_open_goods_jingfen_query_response:{result:"{data:[..]}"}}"}
		s.route("/jd/JDRouterRequest", r -> {
			JSONObject ad = a.shell.getJSONObject("ad");
			JSONObject device = r.get("json").startsWith("{") ? new JSONObject(r.get("json")) : new JSONObject();
			JSONArray data = new JSONArray();
			if (!device.optString("deviceId").isEmpty() && BusData.distance(ad.getDouble("lat"), ad.getDouble("lng"),
					device.optDouble("lat", 0), device.optDouble("lng", 0)) <= ad.getDouble("km") * 1000) {
				data.put(new JSONObject().put("materialUrl", ad.getString("materialUrl")).put("imageInfo", new JSONObject()
						.put("imageList", new JSONArray().put(new JSONObject().put("url", a.files + ad.getString("image"))))));
			}
			String result = new JSONObject().put("code", 200).put("data", data).toString();
			String json = new JSONObject().put("jd_union_open_goods_jingfen_query_response",
					new JSONObject().put("code", "0").put("result", result)).toString();
			return new JSONObject().put("time", ad.getInt("time")).put("json", json);
		});
		// banners by position (0 home, 1 start, 6 More): {options:[Asmt*]}; other positions as before
		final LocalServer.Route before = s.routeAt("/ccy/RollingPicOrg");
		s.route("/ccy/RollingPicOrg", r -> a.shell.getJSONObject("banners").has(r.get("Position"))
				? new JSONObject().put("options", a.banners(r.get("Position")))
				: before == null ? null : before.handle(r));
		// one ad of a position (1 guide, 2 line top, 3 line bottom, 4 line popup), the line's own
		// (BusNum) before one for every line: {options: Asmt* | null}
		s.route("/ccy/AdvertsList", r -> {
			JSONArray ads = a.banners(r.get("Position"));
			JSONObject own = null, every = null;
			for (int i = 0; i < ads.length(); i++) {
				String line = ads.getJSONObject(i).optString("BusNum");
				if (line.isEmpty() && every == null) {
					every = ads.getJSONObject(i);
				} else if (own == null && !line.isEmpty() && line.equals(r.get("busNum"))) {
					own = ads.getJSONObject(i);
				}
			}
			return new JSONObject().put("options", own != null ? own : every != null ? every : JSONObject.NULL);
		});
		// the More page's server icons: {List:[{IsBrowser, Msg, IsOpen, Url, Imgs, Params, Title, ...}]}
		s.route("/ccy/MoreIcons", r -> {
			JSONArray list = new JSONArray();
			JSONArray icons = a.shell.getJSONArray("moreIcons");
			for (int i = 0; i < icons.length(); i++) {
				JSONObject icon = new JSONObject(icons.getJSONObject(i).toString());
				list.put(icon.put("Imgs", a.files + icon.getString("Imgs")).put("Url", a.files + icon.getString("Url")));
			}
			return new JSONObject().put("List", list);
		});
		// a function's switch (11 VIP, 8 taxi, 9 news...): {IsOpen, Msg, Model:{IsBrowser, Title, Url, Params}}
		s.route("/ccy/FunctionSwitch", r -> {
			JSONObject on = a.shell.getJSONObject("switches").optJSONObject(r.get("switchType"));
			if (on == null) {
				return new JSONObject().put("IsOpen", 0).put("Msg", "暂未开通");
			}
			JSONObject model = new JSONObject(on.toString());
			model.put("Url", a.files + model.getString("Url"));
			return new JSONObject().put("IsOpen", 1).put("Msg", "").put("Model", model);
		});
		// IM: the notice ticker {list:[text]}, the XinTian entry {url, channelNum, key}
		s.route("/im/Home/GetRollNoticeList", r -> new JSONObject().put("list", a.shell.getJSONArray("notices")));
		s.route("/im/Home/CustomerCenterControl", r -> {
			JSONObject center = new JSONObject(a.shell.getJSONObject("customerCenter").toString());
			return center.getString("url").isEmpty() ? center : center.put("url", a.files + center.getString("url"));
		});
		// the version on offer: {AD_VersionCode, AD_VersionName, AD_Remark, AD_URL, isqz}
		s.route("/update/Home/GetAppVersion", r -> new JSONObject(a.shell.getJSONObject("version").toString())
				.put("AD_URL", a.files + a.shell.getJSONObject("version").getString("AD_URL")));
		// page visits and taps the app counts
		s.route("/stat/Statistics/Add", r -> {
			synchronized (a.statistics) {
				a.statistics.add(new JSONObject(r.params));
			}
			return new JSONObject().put("flag", true);
		});
		// the agreement and privacy pages the first start links to (strings protocal_url, secret_url),
		// and the VIP partner's page (home page and personal page)
		s.route("/wap.rideapp.example/agreement.html", r -> page("agreement.html"));
		s.route("/wap.rideapp.example/privacy.html", r -> page("privacy.html"));
		s.route("/vip.partner.example/", r -> page("vip.html"));
		// the app's download page, which the bus Wi-Fi's portal lets through once the device is
		// online; before, the portal sends it to its login page with the device's address and the
		// access point's name, and the app signs the device in (md5 of phone, portal, device and
		// access point, and their length) {info}
		s.route("/wap.rideapp.example", r -> a.online.contains(r.client) ? page("download.html")
				: new URI(s.url() + "/portal?wlanuserip=" + r.client + "&wlanacname=" + PORTAL_AP));
		s.route("/portal", r -> page("portal.html"));
		s.route("/wifi/CCYwifi/wifiAction_selectByid.action", r -> {
			String code = r.get("userid") + r.get("serverip") + r.get("userip") + r.get("wlanname");
			boolean signed = AccountApi.memberByAccount(r.get("userid")) != null && PORTAL_AP.equals(r.get("wlanname"))
					&& r.get("userip").equals(r.client) && Cipher.md5(code + code.length()).equals(r.get("md5"));
			if (signed) {
				a.online.add(r.client);
			}
			return new JSONObject().put("info", signed);
		});
		s.route("/member.example/", r -> page("vip.html"));
		return a;
	}

	private static byte[] page(String name) throws Exception {
		return LocalServer.staticFile("shell/" + name);
	}

	/** The banners of a position, their picture and page paths made full addresses. */
	private JSONArray banners(String position) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = shell.getJSONObject("banners").optJSONArray(position);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject banner = new JSONObject(all.getJSONObject(i).toString());
			banner.put("Asmt_Adds", files + banner.getString("Asmt_Adds"));
			if (banner.getInt("Asmt_Type") == 2) {
				banner.put("Asmt_URL", files + banner.getString("Asmt_URL"));
			}
			for (Iterator<String> keys = new JSONObject(DEFAULTS).keys(); keys.hasNext();) {
				String key = keys.next();
				if (!banner.has(key)) {
					banner.put(key, new JSONObject(DEFAULTS).get(key));
				}
			}
			found.put(banner);
		}
		return found;
	}

	/** Banner fields the data may leave out. */
	private static final String DEFAULTS = "{\"Asmt_IsBrowser\":0,\"Asmt_Params\":\"[]\",\"Asmt_Times\":0,"
			+ "\"Asmt_Agent\":0,\"Asmt_AgentIP\":\"\",\"Asmt_AgentPort\":\"\"}";
}
