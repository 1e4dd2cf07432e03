/*
 * The local server's social side (IM Admin/ and Chat/ calls): friends, friend requests and their
 * unread mark, remarks, finding a member by account, member profiles, groups and their members,
 * the personal page's switches and bus WiFi password, feedback (the XinTian wallet's pages are
 * XinTianApi's). Friendships, requests and groups start from citydata.json
 * "social"; what the app changes is kept in memory for the run. Members are AccountApi's.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialApi {

	/** Friends of each member: friend ID → the remark the member gave that friend. */
	private final Map<String, Map<String, String>> friends = new HashMap<String, Map<String, String>>();
	/** Members who asked to become friends with each member, oldest first. */
	private final Map<String, Set<String>> requests = new HashMap<String, Set<String>>();
	/** Members with friend requests they have not looked at yet. */
	private final Set<String> unread = new HashSet<String>();
	/** Groups by ID: {id, login, owner, nickname, remark, headimg, signature, maxPeople, members:[ID]}. */
	private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	/** Members who turned friend verification off (Admin/GetUserIsPass answers 0). */
	private final Set<String> noVerification = new HashSet<String>();
	private int nextGroup = 5001;
	/** Where members said they are: ID → {lat, lng}; (0, 0) clears it. */
	private final Map<String, double[]> places = new HashMap<String, double[]>();
	/** Groups whose messages each member does not want to be told of: member ID → group IDs. */
	private final Map<String, Set<String>> quietGroups = new HashMap<String, Set<String>>();
	/** The report reasons {Reason, ID} and the reports made {userId, fuserId, cId, reason, imgs}. */
	private final JSONArray reasons;
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** The feedback sent {type, state, target, Context}. */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** The notices {id, title, date, content} and who has read which. */
	private final JSONArray notices;
	private final Map<String, Set<String>> noticesRead = new HashMap<String, Set<String>>();
	/** Each member's cloud disk, oldest first. */
	private final Map<String, List<JSONObject>> disks = new HashMap<String, List<JSONObject>>();
	private int nextDiskItem = 1;
	private int nextPhoto = 1;
	private int uploads;
	private final LocalServer server;
	/** The members who answer as customer service. */
	private final JSONArray service;
	/** The company address book: its update time and rows (departments have t_U_User_id 0). */
	private final JSONObject contacts;
	private final java.util.Random random = new java.util.Random();
	/** The bus WiFi password of each member who has one, by phone (account). */
	private final JSONObject wifi;

	private SocialApi(LocalServer server) throws Exception {
		this.server = server;
		JSONObject seed = server.data.getJSONObject("social");
		reasons = seed.getJSONArray("reasons");
		notices = seed.getJSONArray("notices");
		service = seed.getJSONArray("service");
		contacts = seed.getJSONObject("contacts");
		wifi = seed.getJSONObject("wifi");
		JSONArray pairs = seed.getJSONArray("friends");
		for (int i = 0; i < pairs.length(); i++) {
			befriend(pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1));
		}
		JSONArray asks = seed.getJSONArray("requests");
		for (int i = 0; i < asks.length(); i++) {
			String from = asks.getJSONArray(i).getString(0);
			String to = asks.getJSONArray(i).getString(1);
			requestsOf(to).add(from);
			unread.add(to);
		}
		JSONArray seedGroups = seed.getJSONArray("groups");
		for (int i = 0; i < seedGroups.length(); i++) {
			JSONObject group = new JSONObject(seedGroups.getJSONObject(i).toString());
			groups.put(group.getString("id"), group);
			nextGroup = Math.max(nextGroup, group.getInt("id") + 1);
		}
	}

	private static SocialApi current;

	static void register(final LocalServer server) throws Exception {
		final SocialApi api = new SocialApi(server);
		current = api;
		XinTianApi.register(server);
		// the friends list {options:[F]}
		server.route("/im/Admin/GetFrindsList", request -> api.friendList(request.get("userid")));
		// the frequent contacts (stu=0): here all of the member's friends {list:[...]}
		server.route("/im/Admin/GetUserFriendListByStatus", request -> api.frequentList(request.get("userid")));
		// who asked to be friends {options:[...]}, whether any is unread {flag}, mark them read
		server.route("/im/Admin/GetFriendsList", request -> api.requestList(request.get("userid")));
		server.route("/im/Admin/IsReadFlag", request -> api.isUnread(request.get("uid")));
		server.route("/im/Admin/DoChangeUserIsReadFlag", request -> api.markRead(request.get("uid"), request.get("Isflag")));
		// ask or accept {flag, options, status: 1 friends | 2 asked}; delete; remark; drop a request
		server.route("/im/Admin/ApplyFriend", request -> api.apply(request.get("userid"), request.get("friendid")));
		server.route("/im/Admin/DelFriend", request -> api.delete(request.get("userid"), request.get("friendid")));
		server.route("/im/Admin/EditFriendNickName", request -> api.remark(request.get("userid"), request.get("friendid"), request.get("nickName")));
		server.route("/im/Admin/RemoveApplyFriendListUserInfo", request -> api.dropRequest(request.get("uid"), request.get("fuid")));
		// a member by account, a member's profile {options: U | null}
		server.route("/im/Admin/SelFrind", request -> api.findByAccount(request.get("login"), request.get("uuid")));
		server.route("/im/Admin/GetInfo", request -> api.info(request.get("userid"), request.get("uuid")));
		// whether the two are friends {flag} (the chat screen closes when they are not)
		server.route("/im/admin/IsFriends",
				request -> new JSONObject().put("flag", api.isFriend(request.get("userid"), request.get("friendid"))));
		// the groups of a member with their members {flag, options:[{_groupinfo, loguserList}]}
		server.route("/im/Chat/GetGroupMemberListByItem", request -> api.groupList(request.get("userid")));
		// personal settings: verification when someone adds me ("1"|"0"), the online state
		server.route("/im/Admin/GetUserIsPass", request -> api.isPass(request.get("userid")));
		server.route("/im/Admin/SetUserOnlineState", request -> api.setOnlineState(request.get("userid"), request.get("stu")));
		// the carrier's page link on the personal page: none in this city {flag, url}
		server.route("/im/Home/ShowUnicomInfo", request -> new JSONObject().put("flag", false).put("url", ""));
		// the personal page's bus WiFi password of a member (by phone) {info, pwd}
		server.route("/wifi/CCYwifi/getpwdAction_selectByid.action", request -> new JSONObject()
				.put("info", api.wifi.has(request.get("userid"))).put("pwd", api.wifi.optString(request.get("userid"))));
		// people nearby: my place (lat=0&lng=0 clears it), the others by distance, 10 a page
		server.route("/im/Admin/DoSetMemberLngAndLat", request -> api.setPlace(request.get("userid"), request.get("lat"), request.get("lng")));
		server.route("/im/Admin/GetFriendUserModelList", request -> api.nearby(request.get("userid"), request.get("gender"), request.get("page"), request.get("lat"), request.get("lng")));
		// report a member: the reasons {List:[{Reason, ID}]}, the report (form POST) {msg}
		server.route("/im/Home/Complaint", request -> new JSONObject().put("List", api.reasons));
		server.route("/im/Home/DoInsertReason", request -> api.report(request));
		// feedback (form POST): a rating 0 satisfied, 1 neutral, 2 unsatisfied (then with text) {options: msg | ""}
		server.route("/im/Home/DoEvaluate", request -> api.evaluate(request));
		// groups: create, add, remove, rename, dissolve, quit, mute, clear my history
		server.route("/im/Chat/AddGroupLy", request -> api.createGroup(request.get("userid"), request.get("nickname"), request.get("memberIds")));
		server.route("/im/Chat/InsertIntoGroupUser", request -> api.addMembers(request.get("gid"), request.get("memberIds"), request.get("uid")));
		server.route("/im/Chat/RemoveGroupMemberInfo", request -> api.removeMembers(request.get("gid"), request.get("memberIds"), request.get("uid")));
		server.route("/im/Chat/EditGroupNameByid", request -> api.renameGroup(request.get("gid"), request.get("nickname")));
		server.route("/im/Chat/DeleGroupInfo", request -> api.dissolve(request.get("gid")));
		server.route("/im/Chat/OutGroupByUserid", request -> api.quit(request.get("gid"), request.get("uid")));
		server.route("/im/Chat/DoSetUserGroupChatState", request -> api.setQuiet(request.get("userid"), request.get("groupid"), request.get("state")));
		server.route("/im/Chat/DoGroupUserDeledate", request -> new JSONObject().put("flag", api.group(request.get("gid")) != null));
		// notices: the list with my read marks {option:[{id, title, date, isread, pathurl}]}, mark read, the page
		server.route("/im/Home/NoticeReadList", request -> api.noticeList(request.get("uid")));
		server.route("/im/Home/NoticeIsReadInsertDate", request -> api.noticeRead(request.get("ggid"), request.get("uid")));
		server.route("/ccyweb/social/notice", request -> api.noticePage(request.get("id")));
		// cloud disk {collectionList:[...]}, add {flag, msg, id}, delete {flag, msg}; a collection's delete (the same kept items)
		server.route("/im/Chat/WoPanByItem", request -> api.disk(request.get("uid")));
		server.route("/im/Chat/InsertToWoPan", request -> api.addToDisk(request));
		server.route("/im/Chat/DeleteWoPan", request -> api.deleteFromDisk(request.get("id")));
		server.route("/im/Chat/DeleteCollection", request -> api.deleteFromDisk(request.get("id")));
		// my profile: head and album, one field at a time, album add and delete, head upload
		server.route("/im/Admin/GetCustomerHeadAndPicalbum", request -> api.headAndAlbum(request.get("userid")));
		server.route("/im/Home/EditTuser", request -> api.editProfile(request));
		server.route("/im/Home/DoAddPicalbumAction", request -> api.addPhotos(request.get("userid"), request.get("pic")));
		server.route("/im/Home/DoDelPicalbumAction", request -> api.deletePhoto(request.get("imgid")));
		// uploads: the head photo, and every other file (chat, album, cloud disk, reports, reviews)
		server.route("/im/Home/HeadImgAndroid", api::upload);
		server.route("/im/Home/UploadImgAndroid", api::upload);
		// contact us: a customer service member, made my friend {model: F}
		server.route("/im/Home/RandomCustomerService", request -> api.customerService(request.get("userid")));
		// the company address book: its update time (text), all rows {list}, members by name {option}
		server.route("/im/Home/GetContactUpTimestamp", request -> String.valueOf(api.contacts.getLong("updated")));
		server.route("/im/Chat/GetContactInfo", request -> new JSONObject().put("list", api.companyOf(request.get("uid"))));
		server.route("/im/Admin/GetContactMemberInfoList", request -> api.contactMembers(request.get("nick")));
	}

	synchronized boolean isFriend(String a, String b) {
		return friendsOf(a).containsKey(b);
	}

	private Map<String, String> friendsOf(String id) {
		Map<String, String> map = friends.get(id);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			friends.put(id, map);
		}
		return map;
	}

	private Set<String> requestsOf(String id) {
		Set<String> set = requests.get(id);
		if (set == null) {
			set = new LinkedHashSet<String>();
			requests.put(id, set);
		}
		return set;
	}

	private void befriend(String a, String b) {
		if (!friendsOf(a).containsKey(b)) {
			friendsOf(a).put(b, "");
		}
		if (!friendsOf(b).containsKey(a)) {
			friendsOf(b).put(a, "");
		}
	}

	/** The profile of a member as the app reads it (U), with the remark the viewer gave. */
	private static JSONObject profile(JSONObject member, String remarkNick) throws Exception {
		return new JSONObject().put("ID", member.optString("ID")).put("Account", member.optString("Account"))
				.put("NickName", member.optString("NickName")).put("Gender", member.optInt("Gender"))
				.put("HeadImg", member.optString("HeadImg")).put("Remark", member.optString("Remark"))
				.put("Signature", member.optString("Signature")).put("Display", 0)
				.put("schoolID", "").put("schoolName", "").put("enrollmentyear", member.optString("enrollmentyear"))
				.put("birthDay", member.optString("BirthDay")).put("constellation", member.optString("Constellation"))
				.put("schoolDepart", member.optString("schoolDepart")).put("birthplace", member.optString("BirthPlace"))
				.put("lovestatus", member.optString("LoveStatus")).put("edu", member.optString("edu"))
				.put("con", member.optInt("Con")).put("picalbum", member.optString("Picalbum"))
				.put("RemarkNick", remarkNick == null ? "" : remarkNick).put("IsVIP", member.optInt("IsVIP"));
	}

	/** A friend row (F): the profile with the friend's fields named F... */
	private static JSONObject friendRow(JSONObject member, String remarkNick) throws Exception {
		JSONObject row = profile(member, remarkNick);
		row.put("FriendID", row.remove("ID")).put("FHeadImg", row.remove("HeadImg"))
				.put("FNickName", row.remove("NickName")).put("gender", row.remove("Gender"));
		return row;
	}

	private synchronized JSONObject friendList(String userid) throws Exception {
		JSONArray options = new JSONArray();
		for (Map.Entry<String, String> friend : friendsOf(userid).entrySet()) {
			JSONObject member = AccountApi.memberById(friend.getKey());
			if (member != null) {
				options.put(friendRow(member, friend.getValue()));
			}
		}
		return new JSONObject().put("options", options);
	}

	private synchronized JSONObject frequentList(String userid) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> friend : friendsOf(userid).entrySet()) {
			JSONObject member = AccountApi.memberById(friend.getKey());
			if (member != null) {
				JSONObject row = friendRow(member, friend.getValue());
				list.put(row.put("UserID", row.remove("FriendID")));
			}
		}
		return new JSONObject().put("list", list);
	}

	private synchronized JSONObject requestList(String userid) throws Exception {
		JSONArray options = new JSONArray();
		for (String from : requestsOf(userid)) {
			JSONObject member = AccountApi.memberById(from);
			if (member != null) {
				options.put(new JSONObject().put("FriendID", member.optString("ID"))
						.put("Account", member.optString("Account")).put("FHeadImg", member.optString("HeadImg"))
						.put("FNickName", member.optString("NickName")).put("Signature", member.optString("Signature"))
						.put("Remark", member.optString("Remark")).put("Display", 0).put("IsVIP", member.optInt("IsVIP")));
			}
		}
		return new JSONObject().put("options", options);
	}

	private synchronized JSONObject isUnread(String uid) throws Exception {
		return new JSONObject().put("flag", unread.contains(uid));
	}

	private synchronized JSONObject markRead(String uid, String isFlag) throws Exception {
		if ("1".equals(isFlag)) {
			unread.add(uid);
		} else {
			unread.remove(uid);
		}
		return new JSONObject().put("flag", true);
	}

	/**
	 * userid asks friendid. If friendid had asked userid, or friendid needs no verification,
	 * they become friends (status 1); otherwise the request waits for friendid (status 2).
	 */
	private synchronized JSONObject apply(String userid, String friendid) throws Exception {
		JSONObject answer = new JSONObject();
		if (AccountApi.memberById(userid) == null || AccountApi.memberById(friendid) == null || userid.equals(friendid)) {
			return answer.put("flag", false).put("options", "用户不存在");
		}
		if (friendsOf(userid).containsKey(friendid)) {
			return answer.put("flag", true).put("options", "你们已经是好友了").put("status", 1);
		}
		if (requestsOf(userid).remove(friendid) || noVerification.contains(friendid)) {
			befriend(userid, friendid);
			return answer.put("flag", true).put("options", "添加成功").put("status", 1);
		}
		requestsOf(friendid).add(userid);
		unread.add(friendid);
		return answer.put("flag", true).put("options", "已发送好友申请").put("status", 2);
	}

	private synchronized JSONObject delete(String userid, String friendid) throws Exception {
		boolean had = friendsOf(userid).remove(friendid) != null;
		friendsOf(friendid).remove(userid);
		return new JSONObject().put("flag", had).put("options", had ? "删除成功" : "对方不是你的好友");
	}

	private synchronized JSONObject remark(String userid, String friendid, String nickName) throws Exception {
		if (!friendsOf(userid).containsKey(friendid)) {
			return new JSONObject().put("flag", false).put("options", "对方不是你的好友");
		}
		friendsOf(userid).put(friendid, nickName == null ? "" : nickName);
		return new JSONObject().put("flag", true).put("options", "修改成功");
	}

	private synchronized JSONObject dropRequest(String uid, String fuid) throws Exception {
		return new JSONObject().put("flag", requestsOf(uid).remove(fuid));
	}

	private synchronized JSONObject findByAccount(String login, String uuid) throws Exception {
		JSONObject member = login == null ? null : AccountApi.memberByAccount(login);
		return new JSONObject().put("options", member == null ? JSONObject.NULL : profile(member, friendsOf(uuid == null ? "" : uuid).get(member.optString("ID"))));
	}

	private synchronized JSONObject info(String userid, String uuid) throws Exception {
		JSONObject member = userid == null ? null : AccountApi.memberById(userid);
		String remark = uuid == null || member == null ? null : friendsOf(uuid).get(userid);
		return new JSONObject().put("options", member == null ? JSONObject.NULL : profile(member, remark));
	}

	private synchronized JSONObject groupList(String userid) throws Exception {
		JSONArray options = new JSONArray();
		for (JSONObject group : groups.values()) {
			JSONArray memberIds = group.getJSONArray("members");
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < memberIds.length(); i++) {
				ids.add(memberIds.getString(i));
			}
			if (!ids.contains(userid)) {
				continue;
			}
			JSONObject info = new JSONObject().put("T_User_id", group.getString("owner"))
					.put("login", group.getString("login")).put("id", group.getString("id"))
					.put("maxPeople", group.optInt("maxPeople", 200)).put("nickname", group.getString("nickname"))
					.put("remark", group.optString("remark")).put("headimg", group.optString("headimg"))
					.put("signature", group.optString("signature")).put("gtype", group.optInt("gtype"))
					.put("gState", quietGroups.containsKey(userid) && quietGroups.get(userid).contains(group.getString("id")));
			JSONArray users = new JSONArray();
			for (String id : ids) {
				JSONObject member = AccountApi.memberById(id);
				if (member != null) {
					users.put(new JSONObject().put("Gender", member.optInt("Gender")).put("HeadImg", member.optString("HeadImg"))
							.put("ID", member.optString("ID")).put("Account", member.optString("Account"))
							.put("Token", member.optString("Token")).put("NickName", member.optString("NickName"))
							.put("Remark", member.optString("Remark")).put("Display", 0)
							.put("Signature", member.optString("Signature")).put("IsVIP", member.optInt("IsVIP")));
				}
			}
			options.put(new JSONObject().put("_groupinfo", info).put("loguserList", users));
		}
		return new JSONObject().put("flag", true).put("options", options);
	}

	private synchronized String isPass(String userid) {
		return noVerification.contains(userid) ? "0" : "1";
	}

	private synchronized JSONObject setOnlineState(String userid, String stu) throws Exception {
		if (AccountApi.memberById(userid) == null) {
			return new JSONObject().put("flag", false).put("msg", "用户不存在");
		}
		if ("0".equals(stu)) {
			noVerification.add(userid);
		} else {
			noVerification.remove(userid);
		}
		return new JSONObject().put("flag", true).put("msg", "设置成功");
	}

	// ---- people nearby ----

	private synchronized JSONObject setPlace(String userid, String lat, String lng) throws Exception {
		double la = parse(lat), ln = parse(lng);
		if (la == 0 && ln == 0) {
			places.remove(userid);
		} else {
			places.put(userid, new double[] { la, ln });
		}
		return new JSONObject().put("flag", true);
	}

	private static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** Members with a place, but me, of the gender asked ("" = all), nearest first. */
	private synchronized JSONObject nearby(String userid, String gender, String page, String lat, String lng) throws Exception {
		final double la = parse(lat), ln = parse(lng);
		List<Object[]> found = new ArrayList<Object[]>();
		for (Map.Entry<String, double[]> place : places.entrySet()) {
			JSONObject member = AccountApi.memberById(place.getKey());
			if (member == null || place.getKey().equals(userid)) {
				continue;
			}
			if (gender != null && !gender.isEmpty() && !gender.equals(String.valueOf(member.optInt("Gender")))) {
				continue;
			}
			found.add(new Object[] { member, distanceKm(la, ln, place.getValue()[0], place.getValue()[1]) });
		}
		found.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
		int size = 10;
		int pageCount = (found.size() + size - 1) / size;
		int index = Math.max(1, (int) parse(page));
		JSONArray list = new JSONArray();
		for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
			JSONObject member = (JSONObject) found.get(i)[0];
			double km = (Double) found.get(i)[1];
			String id = member.optString("ID");
			int release = friendsOf(userid).containsKey(id) ? 1 : requestsOf(id).contains(userid) ? 2 : 3;
			list.put(friendRow(member, friendsOf(userid).get(id)).put("Rang", km).put("release", release)
					.put("overRang", km < 1 ? ((int) Math.max(10, Math.round(km * 1000 / 10.0) * 10)) + "米" : String.format("%.1f公里", km)));
		}
		return new JSONObject().put("list", list).put("pageindex", index).put("pagecount", pageCount).put("count", found.size());
	}

	// ---- report ----

	private synchronized JSONObject report(LocalServer.Request request) throws Exception {
		JSONObject report = new JSONObject();
		for (String field : new String[] { "userId", "fuserId", "cId", "reason", "imgs" }) {
			report.put(field, request.get(field));
		}
		if (report.getString("fuserId").isEmpty() || report.getString("cId").isEmpty()) {
			return new JSONObject().put("msg", "举报失败");
		}
		reports.add(report);
		LocalServer.log("social: report " + report);
		return new JSONObject().put("msg", "举报成功");
	}

	private synchronized JSONObject evaluate(LocalServer.Request request) throws Exception {
		JSONObject entry = new JSONObject();
		for (String field : new String[] { "type", "state", "target", "Context" }) {
			entry.put(field, request.get(field));
		}
		String state = entry.getString("state");
		if (!state.matches("[012]") || ("2".equals(state) && entry.getString("Context").trim().isEmpty())) {
			return new JSONObject().put("options", "");
		}
		feedback.add(entry);
		LocalServer.log("social: feedback " + entry);
		return new JSONObject().put("options", "感谢您的反馈");
	}

	// ---- groups ----

	/** The ids of the groups the member is in (the chat's offline group messages). */
	static List<String> groupIdsOf(String member) throws Exception {
		synchronized (current) {
			List<String> ids = new ArrayList<String>();
			for (JSONObject group : current.groups.values()) {
				if (members(group).contains(member)) {
					ids.add(group.getString("id"));
				}
			}
			return ids;
		}
	}

	private JSONObject group(String gid) {
		return gid == null ? null : groups.get(gid);
	}

	private static List<String> ids(String memberIds) {
		List<String> list = new ArrayList<String>();
		if (memberIds != null) {
			for (String id : memberIds.split(",")) {
				if (!id.trim().isEmpty() && !list.contains(id.trim())) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}

	private static List<String> members(JSONObject group) throws Exception {
		List<String> list = new ArrayList<String>();
		JSONArray array = group.getJSONArray("members");
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static JSONObject groupInfo(JSONObject group) throws Exception {
		return new JSONObject().put("T_User_id", group.getString("owner")).put("login", group.getString("login"))
				.put("id", group.getString("id")).put("maxPeople", group.optInt("maxPeople", 200))
				.put("nickname", group.getString("nickname")).put("remark", group.optString("remark"))
				.put("headimg", group.optString("headimg")).put("signature", group.optString("signature"));
	}

	/** The creator and those of the members who are the creator's friends; the others are sent back in Ids. */
	private synchronized JSONObject createGroup(String userid, String nickname, String memberIds) throws Exception {
		if (AccountApi.memberById(userid) == null) {
			return new JSONObject().put("flag", false).put("msg", "用户不存在").put("Ids", new JSONArray());
		}
		JSONArray rejected = new JSONArray();
		JSONArray members = new JSONArray().put(userid);
		for (String id : ids(memberIds)) {
			if (id.equals(userid)) {
				continue;
			}
			if (friendsOf(userid).containsKey(id)) {
				members.put(id);
			} else {
				rejected.put(id);
			}
		}
		String id = String.valueOf(nextGroup++);
		JSONObject group = new JSONObject().put("id", id).put("login", id).put("owner", userid)
				.put("nickname", nickname == null || nickname.isEmpty() ? "群聊" : nickname).put("remark", "")
				.put("headimg", "").put("signature", "").put("maxPeople", 200).put("members", members);
		groups.put(id, group);
		return new JSONObject().put("flag", true).put("msg", "创建成功").put("Ids", rejected).put("options", groupInfo(group));
	}

	/** Adds the inviter's friends; non-friends come back in Ids, members already in in existIds. */
	private synchronized JSONObject addMembers(String gid, String memberIds, String uid) throws Exception {
		JSONObject group = group(gid);
		if (group == null || !members(group).contains(uid)) {
			return new JSONObject().put("flag", false).put("msg", "群不存在").put("Ids", new JSONArray()).put("existIds", new JSONArray());
		}
		JSONArray rejected = new JSONArray(), existing = new JSONArray();
		List<String> now = members(group);
		for (String id : ids(memberIds)) {
			if (now.contains(id)) {
				existing.put(id);
			} else if (!friendsOf(uid).containsKey(id)) {
				rejected.put(id);
			} else if (now.size() < group.optInt("maxPeople", 200)) {
				group.getJSONArray("members").put(id);
				now.add(id);
			}
		}
		return new JSONObject().put("flag", true).put("msg", "").put("Ids", rejected).put("existIds", existing);
	}

	/** Only the owner removes members (never the owner). */
	private synchronized JSONObject removeMembers(String gid, String memberIds, String uid) throws Exception {
		JSONObject group = group(gid);
		if (group == null || !group.getString("owner").equals(uid)) {
			return new JSONObject().put("flag", false).put("msg", "只有群主可以删除成员");
		}
		List<String> now = members(group);
		for (String id : ids(memberIds)) {
			if (!id.equals(uid)) {
				now.remove(id);
			}
		}
		group.put("members", new JSONArray(now));
		return new JSONObject().put("flag", true).put("msg", "删除成功");
	}

	private synchronized JSONObject renameGroup(String gid, String nickname) throws Exception {
		JSONObject group = group(gid);
		if (group == null || nickname == null || nickname.trim().isEmpty()) {
			return new JSONObject().put("flag", false).put("msg", "修改失败");
		}
		group.put("nickname", nickname.trim());
		return new JSONObject().put("flag", true).put("msg", "修改成功");
	}

	private synchronized JSONObject dissolve(String gid) throws Exception {
		boolean had = gid != null && groups.remove(gid) != null;
		return new JSONObject().put("flag", had).put("options", had ? "解散成功" : "群不存在");
	}

	/** A member leaves; the owner leaving hands the group to the next member, the last one ends it. */
	private synchronized JSONObject quit(String gid, String uid) throws Exception {
		JSONObject group = group(gid);
		if (group == null) {
			return new JSONObject().put("flag", false);
		}
		List<String> now = members(group);
		boolean had = now.remove(uid);
		if (now.isEmpty()) {
			groups.remove(gid);
		} else {
			group.put("members", new JSONArray(now));
			if (group.getString("owner").equals(uid)) {
				group.put("owner", now.get(0));
			}
		}
		return new JSONObject().put("flag", had);
	}

	private synchronized JSONObject setQuiet(String userid, String groupid, String state) throws Exception {
		Set<String> quiet = quietGroups.get(userid);
		if (quiet == null) {
			quiet = new HashSet<String>();
			quietGroups.put(userid, quiet);
		}
		if ("1".equals(state) || "true".equalsIgnoreCase(state)) {
			quiet.add(groupid);
		} else {
			quiet.remove(groupid);
		}
		return new JSONObject().put("flag", true);
	}

	// ---- notices ----

	private synchronized JSONObject noticeList(String uid) throws Exception {
		Set<String> read = noticesRead.get(uid);
		JSONArray option = new JSONArray();
		for (int i = 0; i < notices.length(); i++) {
			JSONObject notice = notices.getJSONObject(i);
			option.put(new JSONObject().put("id", notice.getString("id")).put("title", notice.getString("title"))
					.put("date", notice.getString("date")).put("isread", read != null && read.contains(notice.getString("id")))
					.put("pathurl", server.url() + "/ccyweb/social/notice?id=" + notice.getString("id")));
		}
		return new JSONObject().put("option", option);
	}

	private synchronized JSONObject noticeRead(String ggid, String uid) throws Exception {
		Set<String> read = noticesRead.get(uid);
		if (read == null) {
			read = new HashSet<String>();
			noticesRead.put(uid, read);
		}
		read.add(ggid);
		return new JSONObject().put("flag", true);
	}

	private synchronized byte[] noticePage(String id) throws Exception {
		for (int i = 0; i < notices.length(); i++) {
			JSONObject notice = notices.getJSONObject(i);
			if (notice.getString("id").equals(id)) {
				return ("<html><head><meta charset=\"utf-8\"><title>" + notice.getString("title") + "</title></head><body><h3>"
						+ notice.getString("title") + "</h3><p>" + notice.getString("date") + "</p><p>"
						+ notice.getString("content") + "</p></body></html>").getBytes("UTF-8");
			}
		}
		return null;
	}

	// ---- contact us, address book ----

	private synchronized JSONObject customerService(String userid) throws Exception {
		if (AccountApi.memberById(userid) == null || service.length() == 0) {
			return new JSONObject();
		}
		String id = service.getString(random.nextInt(service.length()));
		JSONObject member = AccountApi.memberById(id);
		if (member == null || id.equals(userid)) {
			return new JSONObject();
		}
		befriend(userid, id);
		return new JSONObject().put("model", friendRow(member, friendsOf(userid).get(id)));
	}

	/** The address book of the company the member is listed in (none for a member of no company). */
	private JSONArray companyOf(String uid) throws Exception {
		JSONArray list = contacts.getJSONArray("list"), rows = new JSONArray();
		String company = null;
		for (int i = 0; i < list.length(); i++) {
			if (String.valueOf(list.getJSONObject(i).getInt("t_U_User_id")).equals(uid)) {
				company = list.getJSONObject(i).getString("company");
			}
		}
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("company").equals(company)) {
				rows.put(list.getJSONObject(i));
			}
		}
		return rows;
	}

	private synchronized JSONObject contactMembers(String nick) throws Exception {
		JSONArray option = new JSONArray();
		JSONArray list = contacts.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.getJSONObject(i);
			if (row.getInt("t_U_User_id") != 0 && !nick.isEmpty() && row.getString("nickname").contains(nick)) {
				option.put(new JSONObject().put("companyname", row.getString("company")).put("department", row.getString("department"))
						.put("tele", row.getString("tel")).put("id", row.getString("id")).put("mail", row.getString("mail"))
						.put("nickname", row.getString("nickname")).put("mobilephone", row.getString("phone"))
						.put("pos", row.getString("position")).put("headimg", row.getString("img"))
						.put("UserId", row.getInt("t_U_User_id")).put("con", row.getInt("con")));
			}
		}
		return new JSONObject().put("option", option);
	}

	// ---- cloud disk ----

	private List<JSONObject> diskOf(String uid) {
		List<JSONObject> list = disks.get(uid);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			disks.put(uid, list);
		}
		return list;
	}

	private synchronized JSONObject disk(String uid) throws Exception {
		return new JSONObject().put("collectionList", new JSONArray(diskOf(uid)));
	}

	private synchronized JSONObject addToDisk(LocalServer.Request request) throws Exception {
		String uid = request.get("uid");
		JSONObject owner = uid == null ? null : AccountApi.memberById(uid);
		String fromid = request.get("fromid").isEmpty() ? uid : request.get("fromid");
		JSONObject from = AccountApi.memberById(fromid);
		if (owner == null || request.get("type").isEmpty() || request.get("strText").isEmpty()) {
			return new JSONObject().put("flag", false).put("msg", "保存失败");
		}
		String id = String.valueOf(nextDiskItem++);
		long now = System.currentTimeMillis();
		JSONObject item = new JSONObject().put("id", id).put("type", request.get("type"))
				.put("strText", request.get("strText")).put("length", request.get("length"))
				.put("serverDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)))
				.put("fromid", fromid).put("nickname", from == null ? "" : from.optString("NickName"))
				.put("headimg", from == null ? "" : from.optString("HeadImg")).put("dName", "")
				.put("TimeStamp", now);
		if (!request.get("yt").isEmpty()) {
			item.put("yuantu", request.get("yt"));
		}
		diskOf(uid).add(item);
		return new JSONObject().put("flag", true).put("msg", "已保存到云盘").put("id", id);
	}

	private synchronized JSONObject deleteFromDisk(String id) throws Exception {
		for (List<JSONObject> list : disks.values()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getString("id").equals(id)) {
					list.remove(i);
					return new JSONObject().put("flag", true).put("msg", "删除成功");
				}
			}
		}
		return new JSONObject().put("flag", false).put("msg", "删除失败");
	}

	// ---- my profile ----

	private synchronized JSONObject headAndAlbum(String userid) throws Exception {
		JSONObject member = userid == null ? null : AccountApi.memberById(userid);
		if (member == null) {
			return new JSONObject().put("flag", false).put("msg", "用户不存在");
		}
		return new JSONObject().put("flag", true).put("msg", "").put("headSrc", member.optString("HeadImg"))
				.put("picalbumSrc", member.optString("Picalbum"));
	}

	/** One field a call; the app's parameter names mapped to the member's fields. */
	private synchronized JSONObject editProfile(LocalServer.Request request) throws Exception {
		JSONObject member = AccountApi.memberById(request.get("id"));
		if (member == null) {
			return new JSONObject().put("msg", "用户不存在").put("options", "Error");
		}
		String[][] fields = { { "gender", "Gender" }, { "nickname", "NickName" }, { "birth", "BirthDay" },
				{ "xz", "Constellation" }, { "bplace", "BirthPlace" }, { "ltu", "LoveStatus" },
				{ "sdp", "schoolDepart" }, { "edu", "edu" }, { "Signature", "Signature" },
				{ "emy", "enrollmentyear" }, { "headimg", "HeadImg" } };
		for (String[] field : fields) {
			if (request.params.containsKey(field[0])) {
				String value = request.get(field[0]);
				if (field[1].equals("Gender")) {
					member.put("Gender", (int) parse(value));
				} else {
					member.put(field[1], value);
				}
				return new JSONObject().put("msg", "修改成功").put("options", "Success");
			}
		}
		return new JSONObject().put("msg", "没有要修改的内容").put("options", "Error");
	}

	/** pic is the whole album "url|id,..."; new pictures (id 0) get an id. */
	private synchronized JSONObject addPhotos(String userid, String pic) throws Exception {
		JSONObject member = userid == null ? null : AccountApi.memberById(userid);
		if (member == null || pic == null) {
			return new JSONObject().put("msg", "保存失败").put("options", "Error").put("pic", "");
		}
		StringBuilder album = new StringBuilder();
		for (String photo : pic.split(",")) {
			if (photo.isEmpty()) {
				continue;
			}
			String[] parts = photo.split("\\|");
			String id = parts.length > 1 && parse(parts[1]) > 0 ? parts[1] : String.valueOf(nextPhoto++);
			album.append(album.length() == 0 ? "" : ",").append(parts[0]).append('|').append(id);
		}
		member.put("Picalbum", album.toString());
		return new JSONObject().put("msg", "").put("options", "Success").put("pic", album.toString());
	}

	private synchronized JSONObject deletePhoto(String imgid) throws Exception {
		for (JSONObject member : AccountApi.allMembers()) {
			StringBuilder album = new StringBuilder();
			boolean found = false;
			for (String photo : member.optString("Picalbum").split(",")) {
				String[] parts = photo.split("\\|");
				if (parts.length > 1 && parts[1].equals(imgid)) {
					found = true;
				} else if (!photo.isEmpty()) {
					album.append(album.length() == 0 ? "" : ",").append(photo);
				}
			}
			if (found) {
				member.put("Picalbum", album.toString());
				return new JSONObject().put("msg", "删除成功").put("options", "Success");
			}
		}
		return new JSONObject().put("msg", "删除失败").put("options", "Error");
	}

	/** An uploaded file (the multipart's file part): kept for the run and served at the address answered, under its own name. */
	private synchronized String upload(LocalServer.Request request) throws Exception {
		String head = new String(request.body, 0, Math.min(request.body.length, 1024), "UTF-8");
		Matcher named = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
		String file = named.find() && !named.group(1).isEmpty() ? new File(named.group(1)).getName() : "file";
		String name = "upload/" + (++uploads) + "/" + file;
		final byte[] content = filePart(request.body);
		server.route("/ccyweb/" + name, r -> content);
		LocalServer.log("upload " + content.length + " bytes as " + name);
		return server.url() + "/ccyweb/" + name;
	}

	/** The content of the first part of a multipart body (the body itself when it is not one). */
	static byte[] filePart(byte[] body) throws Exception {
		String text = new String(body, "ISO-8859-1");
		if (!text.startsWith("--")) {
			return body;
		}
		String boundary = text.substring(0, text.indexOf("\r\n"));
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		if (start < 4 || end < 0) {
			return body;
		}
		return java.util.Arrays.copyOfRange(body, start, end);
	}
}
