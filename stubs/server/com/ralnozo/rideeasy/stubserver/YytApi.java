/*
 * The local server's side of the other version's business hall (data plans), lottery and yellow
 * pages: each member's plan (balance, data, minutes),
 * the SMS codes of the recharge and of paying by phone bill (kept, checked once on submit and
 * written to the log, as AccountApi's), the lottery's draw (weighted over the prizes in stock, a
 * few chances per member) and its winners (the members' winnings, kept in PersonalCentreApi's one
 * store), and the yellow pages searched by text and collected. Members and tokens are
 * AccountApi's. Paying is a billing service, not rebuilt: a verified recharge or phone bill
 * payment stays unpaid. Data come from stubs/yytdata.json; what changes is kept for the run.
 * The pages (the business hall's detail, the yellow pages, buying and giving data, Wo+ and the
 * charter) are static files in stubs/web.
 */
package com.ralnozo.rideeasy.stubserver;

import static com.ralnozo.rideeasy.stubserver.AccountApi.answer;
import static com.ralnozo.rideeasy.stubserver.AccountApi.member;
import static com.ralnozo.rideeasy.stubserver.AccountApi.tokenError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YytApi {

	/** Yellow-page entries per page. */
	static final int PAGE = 10;

	public static YytApi api;

	/** Recharges whose code was right (unpaid), join applications, yellow-page collections. */
	public final List<JSONObject> recharges = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> joinApplications = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> collections = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, JSONObject> plans = new HashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> draws = new HashMap<String, Integer>();
	private final Map<String, JSONObject> lastDraws = new HashMap<String, JSONObject>();
	private final JSONArray prizes;
	private final JSONArray yellowPages;
	private final int chances;
	private final SecureRandom random = new SecureRandom();
	private int drawRequests;

	private YytApi() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(LocalServer.stubsFile("yytdata.json").toPath()), "UTF-8"));
		for (Iterator<String> ids = data.getJSONObject("plans").keys(); ids.hasNext();) {
			String id = ids.next();
			plans.put(id, data.getJSONObject("plans").getJSONObject(id));
		}
		for (int i = 0; i < data.getJSONArray("winners").length(); i++) {
			JSONObject w = data.getJSONArray("winners").getJSONObject(i);
			PersonalCentreApi.api.win(w.getString("MID"), w.getString("UserName"), w.getString("Prize"), w.getString("Time"));
		}
		prizes = data.getJSONArray("prizes");
		yellowPages = data.getJSONArray("yellowPages");
		chances = data.getInt("chances");
	}

	static void register(LocalServer s) throws Exception {
		final YytApi a = new YytApi();
		api = a;
		s.route("/ccy/Yyt/Account", r -> a.account(r));
		s.route("/ccy/Yyt/SendSmsCode", r -> a.sendCode(r));
		s.route("/ccy/Yyt/Recharge", r -> a.recharge(r));
		s.route("/ccy/Yyt/PhonePay", r -> a.phonePay(r));
		s.route("/ccy/Yyt/ApplyToJoin", r -> a.join(r));
		s.route("/ccy/Yiy/Draw", r -> a.draw(r));
		s.route("/ccy/Yiy/Winners", r -> a.winners());
		s.route("/ccyweb/Mall/GetYellowPages", r -> a.yellowPages(r.get("msg"), r.get("name"), r.get("skip")));
		s.route("/ccyweb/Mall/YellowPageColl", r -> a.collect(r));
	}

	/** The last SMS code sent to the phone in this run, or null. */
	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/** The member's plan as the server keeps it (a copy). */
	public synchronized JSONObject plan(String memberId) throws Exception {
		return new JSONObject(planOf(memberId).toString());
	}

	/** The member's last draw answer, or null. */
	public synchronized JSONObject lastDraw(String memberId) {
		return lastDraws.get(memberId);
	}

	public synchronized int drawRequests() {
		return drawRequests;
	}

	private JSONObject planOf(String id) throws Exception {
		if (!plans.containsKey(id)) {
			plans.put(id, new JSONObject().put("Plan", "").put("Joined", false).put("FlowsUsed", 0).put("FlowsTotal", 0)
					.put("FlowsWallet", 0).put("Balance", 0).put("Minutes", 0));
		}
		return plans.get(id);
	}

	private synchronized Object account(LocalServer.Request r) throws Exception {
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		JSONObject plan = planOf(member.getString("ID"));
		return new JSONObject(plan.toString()).put("flag", true).put("Phone", member.getString("Account"))
				.put("Balance", String.format(Locale.ROOT, "%.2f", plan.getDouble("Balance")));
	}

	private synchronized Object sendCode(LocalServer.Request r) throws Exception {
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		String phone = member.getString("Account");
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(phone, code);
		LocalServer.log("SMS to " + phone + ": code " + code + " (business hall)");
		return answer(true, "验证码已发送至" + phone);
	}

	/** Whether the code is the one last sent to the member's phone; a right code serves once. */
	private boolean useCode(JSONObject member, String code) throws Exception {
		String phone = member.getString("Account");
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private synchronized Object recharge(LocalServer.Request r) throws Exception {
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		if (!useCode(member, r.get("Code"))) {
			return answer(false, "验证码错误");
		}
		recharges.add(new JSONObject().put("MemID", member.getString("ID")).put("Vip", r.get("Vip")).put("Paid", false));
		return answer(true, "验证成功，充值订单已提交，待支付");
	}

	private synchronized Object phonePay(LocalServer.Request r) throws Exception {
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		if (!useCode(member, r.get("Code"))) {
			return answer(false, "验证码错误").put("Check", false);
		}
		return answer(false, "话费支付未完成，订单" + r.get("PayID") + "未支付").put("Check", true);
	}

	private synchronized Object join(LocalServer.Request r) throws Exception {
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		if (planOf(member.getString("ID")).getBoolean("Joined")) {
			return answer(false, "您已是营业厅会员");
		}
		joinApplications.add(new JSONObject().put("MemID", member.getString("ID")));
		return answer(true, "申请已提交，请等待审核");
	}

	private synchronized Object draw(LocalServer.Request r) throws Exception {
		drawRequests++;
		JSONObject member = member(r.get("MemID"), r.get("MemToken"));
		if (member == null) {
			return tokenError();
		}
		String id = member.getString("ID");
		int used = draws.containsKey(id) ? draws.get(id) : 0;
		if (used >= chances) {
			return answer(false, "您的抽奖机会已用完");
		}
		draws.put(id, used + 1);
		// a prize with a stock is a win while some are left; the others ("谢谢参与") always stay in
		int total = 0;
		for (int i = 0; i < prizes.length(); i++) {
			total += prizes.getJSONObject(i).optInt("Stock", 1) > 0 ? prizes.getJSONObject(i).getInt("Weight") : 0;
		}
		int pick = random.nextInt(total), index = 0;
		for (int i = 0; i < prizes.length(); i++) {
			JSONObject prize = prizes.getJSONObject(i);
			pick -= prize.optInt("Stock", 1) > 0 ? prize.getInt("Weight") : 0;
			if (pick < 0) {
				index = i;
				break;
			}
		}
		JSONObject prize = prizes.getJSONObject(index);
		boolean win = prize.has("Stock");
		JSONArray names = new JSONArray();
		for (int i = 0; i < prizes.length(); i++) {
			names.put(prizes.getJSONObject(i).getString("Name"));
		}
		if (win) {
			prize.put("Stock", prize.getInt("Stock") - 1);
			String nick = member.optString("NickName");
			PersonalCentreApi.api.win(id, nick.isEmpty() ? "" : nick.charAt(0) + "**", prize.getString("Name"),
					new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		JSONObject answer = answer(true, win ? "恭喜您抽中" + prize.getString("Name") : prize.getString("Name"))
				.put("Prizes", names).put("Index", index).put("Win", win).put("Prize", prize.getString("Name"));
		lastDraws.put(id, answer);
		return answer;
	}

	/** The winners, newest first: every member's winnings. */
	private Object winners() throws Exception {
		JSONArray out = new JSONArray();
		List<JSONObject> winnings = PersonalCentreApi.api.winnings;
		synchronized (winnings) {
			for (int i = winnings.size() - 1; i >= 0; i--) {
				JSONObject w = winnings.get(i);
				out.put(new JSONObject().put("Time", w.getString("Time")).put("UserName", w.getString("UserName"))
						.put("Prize", w.getString("SA_AwardName")));
			}
		}
		return new JSONObject().put("options", out);
	}

	/** The entries whose name, kind or address hold the text and whose name holds the name, PAGE from skip, the total and the next page's skip (-1: none). */
	private Object yellowPages(String text, String name, String skip) throws Exception {
		JSONArray list = new JSONArray();
		int found = 0, from = skip.matches("[0-9]+") ? Integer.parseInt(skip) : 0;
		for (int i = 0; i < yellowPages.length(); i++) {
			JSONObject entry = yellowPages.getJSONObject(i);
			String all = entry.getString("Name") + " " + entry.getString("Type") + " " + entry.getString("Address");
			if (all.contains(text) && entry.getString("Name").contains(name) && found++ >= from && found <= from + PAGE) {
				list.put(entry);
			}
		}
		return new JSONObject().put("Total", found).put("Next", found > from + PAGE ? from + PAGE : -1).put("options", list);
	}

	/** A member collects a yellow-page entry once (the screen sends the member's ID, no token). */
	private synchronized Object collect(LocalServer.Request r) throws Exception {
		if (AccountApi.memberById(r.get("MemID")) == null) {
			return tokenError();
		}
		JSONObject entry = null;
		for (int i = 0; i < yellowPages.length(); i++) {
			entry = yellowPages.getJSONObject(i).optString("ID").equals(r.get("ID")) ? yellowPages.getJSONObject(i) : entry;
		}
		if (entry == null) {
			return answer(false, "收藏失败，该商家不存在");
		}
		for (JSONObject kept : collections) {
			if (kept.getString("MemID").equals(r.get("MemID")) && kept.getString("ID").equals(r.get("ID"))) {
				return answer(false, "您已收藏过该商家");
			}
		}
		collections.add(new JSONObject().put("ID", r.get("ID")).put("MemID", r.get("MemID")).put("Name", entry.getString("Name")));
		return answer(true, "收藏成功");
	}
}
