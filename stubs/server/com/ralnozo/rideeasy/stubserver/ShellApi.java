/*
 * The local server's endpoints of the app's start and main shell: the chat switch, the guide
 * pictures (with the che key the signed calls use), the start ad of the JD ad router, the home and
 * More banners and icons, the function switches, the notice ticker, the XinTian entry, the version
 * check, the statistics the app posts, and the agreement and privacy pages. Data come from the
 * "shell" object of citydata.json; picture and page paths there are files under stubs/web, served
 * at /ccyweb/ and answered as full addresses of this server.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShellApi {
	/** What the app posted to /stat/Statistics/Add, oldest first (its form fields). */
	public final List<JSONObject> statistics = new ArrayList<JSONObject>();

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
		// the JD ad router's start ad: {time, json:"{jd_union_open_goods_jingfen_query_response:{result:"{data:[..]}"}}"}
		s.route("/jd/JDRouterRequest", r -> {
			JSONObject ad = a.shell.getJSONObject("ad");
			JSONObject item = new JSONObject().put("materialUrl", ad.getString("materialUrl")).put("imageInfo",
					new JSONObject().put("imageList", new JSONArray().put(new JSONObject().put("url", a.files + ad.getString("image")))));
			String result = new JSONObject().put("code", 200).put("data", new JSONArray().put(item)).toString();
			String json = new JSONObject().put("jd_union_open_goods_jingfen_query_response",
					new JSONObject().put("code", "0").put("result", result)).toString();
			return new JSONObject().put("time", ad.getInt("time")).put("json", json);
		});
		// banners by position (0 home, 1 start, 6 More): {options:[Asmt*]}; other positions as before
		final LocalServer.Route before = s.routeAt("/ccy/RollingPicOrg");
		s.route("/ccy/RollingPicOrg", r -> a.shell.getJSONObject("banners").has(r.get("Position"))
				? new JSONObject().put("options", a.banners(r.get("Position")))
				: before == null ? null : before.handle(r));
		s.route("/ccy/AdvertsList", r -> new JSONObject().put("options", a.banners(r.get("Position"))));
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
		s.route("/member.example/", r -> page("vip.html"));
		return a;
	}

	private static byte[] page(String name) throws Exception {
		return Files.readAllBytes(LocalServer.stubsFile("web/shell/" + name).toPath());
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
