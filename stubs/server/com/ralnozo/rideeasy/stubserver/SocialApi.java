/*
 * The local server's social side (IM Admin/ and Chat/ calls): friends, friend requests and their
 * unread mark, remarks, finding a member by account, member profiles, groups and their members,
 * the personal page's switches. Friendships, requests and groups start from citydata.json
 * "social"; what the app changes is kept in memory for the run. Members are AccountApi's.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

	private SocialApi(LocalServer server) throws Exception {
		JSONObject seed = server.data.getJSONObject("social");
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

	static void register(final LocalServer server) throws Exception {
		final SocialApi api = new SocialApi(server);
		// the friends list {options:[F]}
		server.route("/im/Admin/GetFrindsList", request -> api.friendList(request.get("userid")));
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
		// the groups of a member with their members {flag, options:[{_groupinfo, loguserList}]}
		server.route("/im/Chat/GetGroupMemberListByItem", request -> api.groupList(request.get("userid")));
		// personal settings: verification when someone adds me ("1"|"0"), the online state
		server.route("/im/Admin/GetUserIsPass", request -> api.isPass(request.get("userid")));
		server.route("/im/Admin/SetUserOnlineState", request -> api.setOnlineState(request.get("userid"), request.get("stu")));
		// the carrier's page link on the personal page: none in this city {flag, url}
		server.route("/im/Home/ShowUnicomInfo", request -> new JSONObject().put("flag", false).put("url", ""));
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
				.put("schoolID", "").put("schoolName", "").put("enrollmentyear", "")
				.put("birthDay", member.optString("BirthDay")).put("constellation", member.optString("Constellation"))
				.put("schoolDepart", "").put("birthplace", member.optString("BirthPlace"))
				.put("lovestatus", member.optString("LoveStatus")).put("edu", "")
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
					.put("gState", false);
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
}
