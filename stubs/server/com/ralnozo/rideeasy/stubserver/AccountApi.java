/*
 * The local server's member accounts: register with an SMS code, log in, reset and change the
 * password, sign in with WeChat or QQ and bind a phone to it (ccy, che PhoneApi, IM, the ccy web
 * page's form), and the WeChat (api.weixin.qq.com/sns) and QQ (graph.qq.com) sign-in APIs the app
 * calls. Members start from citydata.json "accounts"; what the app sends is kept for the run.
 * There is no SMS gateway: each code sent is kept, checked on submit and written to the log.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountApi {

	/** The fields of a member the app reads (MemInfoModel). */
	private static final String[] MEM_FIELDS = { "ID", "Account", "Token", "NickName", "Gender", "Remark",
			"Signature", "HeadImg", "BirthDay", "Constellation", "BirthPlace", "LoveStatus", "Con", "Picalbum",
			"IsVIP" };

	private static AccountApi current;

	private final LocalServer server;
	private final SecureRandom random = new SecureRandom();
	/** Members by account (their phone), with "Password" and the bound "WeChat"/"QQ" openids. */
	private final Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
	/** Codes sent, by SendID: {phone, code}. */
	private final Map<String, String[]> sent = new HashMap<String, String[]>();
	private final Map<String, String> lastCode = new HashMap<String, String>();
	/** Phones whose code was checked for a password reset. */
	private final Set<String> verified = new HashSet<String>();
	/** Nickname and sex a third-party account signed in with, by platform + openid, until bound. */
	private final Map<String, JSONObject> unbound = new HashMap<String, JSONObject>();
	private final Map<String, String> wxCodes = new HashMap<String, String>();
	private final Map<String, String> wxTokens = new HashMap<String, String>();
	private final Map<String, String> wxRefresh = new HashMap<String, String>();
	private final Map<String, String> qqTokens = new HashMap<String, String>();
	private int nextId = 1;
	/** SendIDs count from 101, apart from the "1" the screens start with before a code is sent. */
	private int sendSeq = 100;
	private int smsRequests;

	private AccountApi(LocalServer server) throws Exception {
		this.server = server;
		JSONArray seed = server.data.getJSONObject("accounts").getJSONArray("members");
		for (int i = 0; i < seed.length(); i++) {
			JSONObject member = new JSONObject(seed.getJSONObject(i).toString()).put("Token", newToken());
			members.put(member.getString("Account"), member);
			nextId = Math.max(nextId, member.getInt("ID") + 1);
		}
	}

	static void register(final LocalServer server) throws Exception {
		final AccountApi api = new AccountApi(server);
		current = api;
		// SMS codes (signed): {Flag, Token, options: "" or why not, SendID}
		server.route("/che/PhoneApi/NewSendMemberCodeForSMS", request -> api.sendSigned(request, false));
		server.route("/che/PhoneApi/SendChatCodeForSMS", request -> api.sendSigned(request, true));
		// {Result: "Success"|"Error", Tip, MemInfoModel}
		server.route("/ccy/RegistereUser", request -> api.registerMember(request));
		server.route("/ccy/DoLogin", request -> api.logIn(request));
		// {options: "" or the error}
		server.route("/ccy/SubCheckMemberSMSCode", request -> api.checkResetCode(request));
		// {flag, msg}
		server.route("/ccy/EditPwd", request -> api.resetPassword(request));
		// the same reset from the other version's pages (Mall/ForgetPwd, Mall/ChangePwd); the code: {flag, msg, SendID}
		server.route("/ccyweb/Mall/SendPwdCode", request -> api.sendResetCode(request.get("Phone")));
		server.route("/ccyweb/Mall/CheckPwdCode", request -> api.checkResetCode(request));
		server.route("/ccyweb/Mall/DoChangePwd", request -> api.resetPassword(request));
		// {Result: "Success" + MemInfoModel | "ThirdParty" (bind a phone first)}
		server.route("/ccy/DoLoginByThirdParty", request -> api.logInThirdParty(request));
		// {Status: 0 new phone (set a password) | 1 registered, will be bound | 2 bound already, SendID, Options}
		server.route("/ccy/IsBindPhone", request -> api.isBindPhone(request));
		server.route("/ccy/CCYChatBindPhone", request -> api.bindPhone(request));
		// the chat socket server's address, fetched before every login: {options: {IP, Point}}
		server.route("/im/Home/GetSocketSetModel", request -> api.socketAddress());
		// {flag, msg}
		server.route("/im/home/UpUserInfoPwd", request -> api.changeInitialPassword(request));
		// the form of the web page Drawer/AppEditPassWord: {flag, msg, relogin}
		server.route("/ccyweb/Drawer/DoEditPassWord", request -> api.changePassword(request));
		// WeChat's sign-in API
		server.route("/api.weixin.qq.com/sns/oauth2/access_token", request -> api.weChatToken(request, false));
		server.route("/api.weixin.qq.com/sns/oauth2/refresh_token", request -> api.weChatToken(request, true));
		server.route("/api.weixin.qq.com/sns/auth", request -> api.weChatAuth(request));
		server.route("/api.weixin.qq.com/sns/userinfo", request -> api.weChatUserInfo(request));
		// QQ's user API
		server.route("/graph.qq.com/user/get_user_info", request -> api.qqUserInfo(request));
		// the user agreement and privacy policy Login and Registration link to (two hosts)
		for (String host : new String[] { "/wap.appsite.example", "/wap.app-host.example" }) {
			server.route(host + "/ys/policy/", request -> LocalServer.staticFile("ys/policy.html"));
			server.route(host + "/ys/p.html", request -> LocalServer.staticFile("ys/p.html"));
		}
	}

	/** The member (live record) with this ID, or null. */
	public static JSONObject memberById(String id) {
		synchronized (current) {
			for (JSONObject member : current.members.values()) {
				if (member.optString("ID").equals(id)) {
					return member;
				}
			}
			return null;
		}
	}

	/** All members (live records), in the order they joined. */
	public static java.util.List<JSONObject> allMembers() {
		synchronized (current) {
			return new java.util.ArrayList<JSONObject>(current.members.values());
		}
	}

	/** The member (live record) whose account (phone) this is, or null. */
	public static JSONObject memberByAccount(String account) {
		synchronized (current) {
			return current.members.get(account);
		}
	}

	/** The member whose ID and token these are, or null. */
	static JSONObject member(String id, String token) {
		JSONObject member = memberById(id);
		return member != null && member.optString("Token").equals(token) ? member : null;
	}

	/** The member whose token this is, or null. */
	static JSONObject memberByToken(String token) {
		for (JSONObject member : allMembers()) {
			if (member.optString("Token").equals(token)) {
				return member;
			}
		}
		return null;
	}

	/** The other version's answer: {flag, msg}. */
	static JSONObject answer(boolean flag, String msg) throws Exception {
		return new JSONObject().put("flag", flag).put("msg", msg);
	}

	/** The member's ID and token don't match: the other version's screens send the member to log in again. */
	static JSONObject tokenError() throws Exception {
		return answer(false, "登录已失效，请重新登录").put("TokenError", true);
	}

	/** The last SMS code sent to the phone in this run, or null. */
	public static String smsCode(String phone) {
		synchronized (current) {
			return current.lastCode.get(phone);
		}
	}

	/** How many SMS code requests reached the server in this run. */
	public static int smsRequests() {
		synchronized (current) {
			return current.smsRequests;
		}
	}

	/** The code WeChat issues when its user with this openid agrees to sign in to the app (null: no such user). */
	public static String weChatCode(String openid) {
		synchronized (current) {
			if (current.user("wechat", openid) == null) {
				return null;
			}
			String code = current.newToken();
			current.wxCodes.put(code, openid);
			return code;
		}
	}

	/** The access token QQ grants when its user with this openid signs in to the app (null: no such user). */
	public static String qqAccessToken(String openid) {
		synchronized (current) {
			if (current.user("qq", openid) == null) {
				return null;
			}
			String token = current.newToken();
			current.qqTokens.put(token, openid);
			return token;
		}
	}

	private synchronized Object sendSigned(LocalServer.Request request, boolean forReset) throws Exception {
		smsRequests++;
		Map<String, String> fields = Cipher.open(request);
		if (fields == null) {
			return Cipher.rekey();
		}
		String phone = fields.containsKey("Phone") ? fields.get("Phone") : "";
		String refusal = "";
		if (!phone.matches("1[0-9]{10}")) {
			refusal = "手机号码不正确";
		} else if (forReset && !members.containsKey(phone)) {
			refusal = "该手机号未注册";
		} else if (!forReset && members.containsKey(phone)) {
			refusal = "该手机号已注册";
		}
		JSONObject answer = new JSONObject().put("Flag", true).put("Token", Cipher.key()).put("options", refusal);
		return answer.put("SendID", refusal.isEmpty() ? sendCode(phone) : "");
	}

	private synchronized Object sendResetCode(String phone) throws Exception {
		smsRequests++;
		return members.containsKey(phone) ? answer(true, "验证码已发送").put("SendID", sendCode(phone)) : answer(false, "该手机号未注册");
	}

	private synchronized Object registerMember(LocalServer.Request request) throws Exception {
		String phone = request.get("phone");
		String pwd = request.get("pwd");
		if (members.containsKey(phone)) {
			return error("该手机号已注册");
		}
		if (pwd.isEmpty()) {
			return error("密码不能为空");
		}
		if (!useCode(request.get("sendId"), phone, request.get("sendCode"))) {
			return error("验证码错误");
		}
		JSONObject member = newMember(phone, pwd, phone, 1);
		return new JSONObject().put("Result", "Success").put("Tip", "注册成功").put("MemInfoModel", memInfo(member));
	}

	private synchronized Object logIn(LocalServer.Request request) throws Exception {
		JSONObject member = members.get(request.get("phone"));
		if (member == null) {
			return error("该帐号不存在");
		}
		if (!member.getString("Password").equals(request.get("pwd"))) {
			return error("密码错误");
		}
		member.put("Token", newToken());
		return new JSONObject().put("Result", "Success").put("Tip", "登录成功").put("MemInfoModel", memInfo(member));
	}

	private synchronized Object checkResetCode(LocalServer.Request request) throws Exception {
		String phone = request.get("Phone");
		if (!useCode(request.get("SendID"), phone, request.get("Code"))) {
			return new JSONObject().put("options", "验证码错误");
		}
		verified.add(phone);
		return new JSONObject().put("options", "");
	}

	private synchronized Object resetPassword(LocalServer.Request request) throws Exception {
		String phone = request.get("phone");
		JSONObject member = members.get(phone);
		if (member == null || !verified.contains(phone)) {
			return new JSONObject().put("flag", false).put("msg", "请先验证手机号");
		}
		if (request.get("pwd").isEmpty()) {
			return new JSONObject().put("flag", false).put("msg", "密码不能为空");
		}
		verified.remove(phone);
		member.put("Password", request.get("pwd"));
		return new JSONObject().put("flag", true).put("msg", "密码修改成功");
	}

	private synchronized Object logInThirdParty(LocalServer.Request request) throws Exception {
		String platform = request.get("platform");
		String openid = request.get("openID");
		if (openid.isEmpty() || !("WeChat".equals(platform) || "QQ".equals(platform))) {
			return error("登录失败");
		}
		JSONObject member = boundTo(platform, openid);
		if (member == null) {
			unbound.put(platform + "|" + openid, new JSONObject().put("nickName", request.get("nickName"))
					.put("sex", request.get("sex")));
			return new JSONObject().put("Result", "ThirdParty").put("Tip", "请绑定手机号");
		}
		member.put("Token", newToken());
		return new JSONObject().put("Result", "Success").put("Tip", "登录成功").put("MemInfoModel", memInfo(member));
	}

	private synchronized Object isBindPhone(LocalServer.Request request) throws Exception {
		String phone = request.get("phone");
		JSONObject member = members.get(phone);
		String platform = request.get("platform");
		JSONObject answer = new JSONObject();
		if (member != null && !member.optString(platform).isEmpty()) {
			return answer.put("Status", 2).put("SendID", "").put("Options", "该手机号已绑定其他帐号");
		}
		if (member != null) {
			answer.put("Status", 1).put("Options", "该手机号已注册，验证后将绑定到此帐号");
		} else {
			answer.put("Status", 0).put("Options", "");
		}
		return answer.put("SendID", sendCode(phone));
	}

	private synchronized Object bindPhone(LocalServer.Request request) throws Exception {
		String platform = request.get("platform");
		String openid = request.get("openID");
		String phone = request.get("phone");
		JSONObject signedIn = unbound.get(platform + "|" + openid);
		if (signedIn == null || boundTo(platform, openid) != null) {
			return error("请重新登录");
		}
		JSONObject member = members.get(phone);
		if (member != null && !member.optString(platform).isEmpty()) {
			return error("该手机号已绑定其他帐号");
		}
		if (member == null && request.get("pwd").isEmpty()) {
			return error("密码不能为空");
		}
		if (!useCode(request.get("sendID"), phone, request.get("code"))) {
			return error("验证码错误");
		}
		if (member == null) {
			// WeChat's sex comes as 0 male / 1 female, QQ's as 1 male / 2 female; Gender is 1 male, 0 female
			String sex = signedIn.getString("sex");
			boolean male = "WeChat".equals(platform) ? "0".equals(sex) : "1".equals(sex);
			String nickName = signedIn.getString("nickName");
			member = newMember(phone, request.get("pwd"), nickName.isEmpty() ? phone : nickName, male ? 1 : 0);
		} else {
			member.put("Token", newToken());
		}
		member.put(platform, openid);
		unbound.remove(platform + "|" + openid);
		return new JSONObject().put("Result", "Success").put("Tip", "绑定成功").put("MemInfoModel", memInfo(member));
	}

	private Object socketAddress() throws Exception {
		return new JSONObject().put("options",
				new JSONObject().put("IP", server.chatSocket.host()).put("Point", server.chatSocket.port()));
	}

	private synchronized Object changeInitialPassword(LocalServer.Request request) throws Exception {
		JSONObject member = members.get(request.get("login"));
		if (member == null) {
			return new JSONObject().put("flag", false).put("msg", "用户不存在");
		}
		return setPassword(member, request.get("oldPwd"), request.get("newPwd"));
	}

	private synchronized Object changePassword(LocalServer.Request request) throws Exception {
		for (JSONObject member : members.values()) {
			if (member.getString("ID").equals(request.get("Mid"))
					&& member.getString("Token").equals(request.get("MemToken"))) {
				JSONObject answer = setPassword(member, request.get("oldPwd"), request.get("newPwd"));
				return answer.put("relogin", answer.getBoolean("flag"));
			}
		}
		return new JSONObject().put("flag", false).put("msg", "登录已失效，请重新登录").put("relogin", true);
	}

	private JSONObject setPassword(JSONObject member, String oldPwd, String newPwd) throws Exception {
		if (!member.getString("Password").equals(oldPwd)) {
			return new JSONObject().put("flag", false).put("msg", "原密码错误");
		}
		if (newPwd.isEmpty()) {
			return new JSONObject().put("flag", false).put("msg", "新密码不能为空");
		}
		member.put("Password", newPwd);
		return new JSONObject().put("flag", true).put("msg", "密码修改成功，请重新登录");
	}

	private synchronized Object weChatToken(LocalServer.Request request, boolean refresh) throws Exception {
		String openid = refresh ? wxRefresh.get(request.get("refresh_token")) : wxCodes.remove(request.get("code"));
		if (openid == null) {
			return new JSONObject().put("errcode", refresh ? 40030 : 40029)
					.put("errmsg", refresh ? "invalid refresh_token" : "invalid code");
		}
		String accessToken = newToken();
		String refreshToken = newToken();
		wxTokens.put(accessToken, openid);
		wxRefresh.put(refreshToken, openid);
		return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
				.put("refresh_token", refreshToken).put("openid", openid).put("scope", "snsapi_userinfo");
	}

	private synchronized Object weChatAuth(LocalServer.Request request) throws Exception {
		boolean valid = request.get("openid").equals(wxTokens.get(request.get("access_token")));
		return new JSONObject().put("errcode", valid ? 0 : 40003).put("errmsg", valid ? "ok" : "invalid openid");
	}

	private synchronized Object weChatUserInfo(LocalServer.Request request) throws Exception {
		String openid = request.get("openid");
		if (!openid.equals(wxTokens.get(request.get("access_token")))) {
			return new JSONObject().put("errcode", 40003).put("errmsg", "invalid openid");
		}
		return user("wechat", openid);
	}

	private synchronized Object qqUserInfo(LocalServer.Request request) throws Exception {
		String openid = request.get("openid");
		if (!openid.equals(qqTokens.get(request.get("access_token")))) {
			return new JSONObject().put("ret", 100016).put("msg", "access token check failed");
		}
		return new JSONObject(user("qq", openid).toString()).put("ret", 0).put("msg", "");
	}

	/** A user of the sign-in service ("wechat" or "qq") from citydata.json, or null. */
	private JSONObject user(String service, String openid) {
		JSONArray users = server.data.optJSONObject("accounts").optJSONArray(service);
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optString("openid").equals(openid)) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject boundTo(String platform, String openid) {
		for (JSONObject member : members.values()) {
			if (openid.equals(member.optString(platform))) {
				return member;
			}
		}
		return null;
	}

	private String sendCode(String phone) {
		String sendId = String.valueOf(++sendSeq);
		String code = String.valueOf(1000 + random.nextInt(9000));
		sent.put(sendId, new String[] { phone, code });
		lastCode.put(phone, code);
		LocalServer.log("SMS to " + phone + ": code " + code + " (SendID " + sendId + ")");
		return sendId;
	}

	/** Whether the code is the one sent to the phone under sendId; a code serves once. */
	private boolean useCode(String sendId, String phone, String code) {
		String[] sms = sent.get(sendId);
		if (sms == null || !sms[0].equals(phone) || !sms[1].equals(code)) {
			return false;
		}
		sent.remove(sendId);
		return true;
	}

	private JSONObject newMember(String phone, String pwd, String nickName, int gender) throws Exception {
		JSONObject member = new JSONObject().put("ID", nextId++).put("Account", phone).put("Password", pwd)
				.put("Token", newToken()).put("NickName", nickName).put("Gender", gender);
		for (String field : new String[] { "Remark", "Signature", "HeadImg", "BirthDay", "Constellation",
				"BirthPlace", "LoveStatus", "Picalbum" }) {
			member.put(field, "");
		}
		member.put("Con", 0).put("IsVIP", 0);
		members.put(phone, member);
		return member;
	}

	private static JSONObject memInfo(JSONObject member) throws Exception {
		JSONObject info = new JSONObject();
		for (String field : MEM_FIELDS) {
			info.put(field, member.get(field));
		}
		return info;
	}

	private static JSONObject error(String tip) throws Exception {
		return new JSONObject().put("Result", "Error").put("Tip", tip);
	}

	private String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
