/*
 * The local server's chat endpoints (IM base): the session checks MainActivity makes for a
 * logged-in member (login token, account in use, vendor push id), and the message store the chat
 * screens send to and fetch from: one-to-one and group messages with their server tokens, each
 * row handed to a receiver once (offline fetch, fetch by token, group fetch), read marks, unread
 * lists, recall, and the server history behind the password. Kept in memory for the run; the
 * groups and their members are the social API's.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class ChatApi {

	/** One stored message. For a group message "to" is the group. */
	static class Message {
		String token, type, from, to, text, length, original, remark, date;
		long time;
		boolean group;
		final Set<String> handedTo = new HashSet<String>();
		final Set<String> readBy = new HashSet<String>();
		/** Members who deleted it from their server history. */
		final Set<String> deletedFor = new HashSet<String>();

		/** The record the app reads: P2P FriendID = sender, UserID = receiver; group FriendID = group, UserID = sender. */
		JSONObject row() throws Exception {
			return new JSONObject().put("Token", token).put("Type", type).put("StrText", text).put("Length", length)
					.put("ServerDate", date).put("TimeStmp", time).put("yuantu", original).put("Remark", remark)
					.put("UserID", group ? from : to).put("FriendID", group ? to : from);
		}
	}

	/** Every message of the run, oldest first. */
	static final List<Message> messages = new ArrayList<Message>();
	/** Vendor push ids by member id, with the maker: [pushToken, manufacturer]. */
	static final Map<String, String[]> pushTokens = new HashMap<String, String[]>();

	static void register(final LocalServer server) {
		// {flag, token}: the member's current login token; another login since makes the app log out
		server.route("/im/Home/GetUserLoginToken", request -> {
			JSONObject member = AccountApi.memberById(request.get("userid"));
			return member == null ? new JSONObject().put("flag", false)
					: new JSONObject().put("flag", true).put("token", member.optString("Token"));
		});
		// {flag, msg}: false when the account no longer exists
		server.route("/im/Admin/GetUserIsUsed", request -> {
			boolean used = AccountApi.memberById(request.get("userid")) != null;
			return new JSONObject().put("flag", used).put("msg", used ? "" : "该账号已不存在");
		});
		// BllHttpGet.sendPushToken: the device's vendor push id ("" after logout)
		server.route("/im/Home/EditPushToken", request -> {
			synchronized (messages) {
				pushTokens.put(request.get("userid"),
						new String[] { request.get("pushToken"), request.get("manufacturer") });
			}
			return new JSONObject().put("flag", true);
		});
		// {option}: the date before which the member's records were deleted on the server ("" none)
		server.route("/im/Chat/GetUserDeleteDateByUser", request -> new JSONObject().put("option", deletedUntil(request.get("uid"))));
		// logout: the member's login token is cleared (a new one no device holds) {flag}
		server.route("/im/Home/DoEditToken", request -> {
			JSONObject member = AccountApi.memberById(request.get("userid"));
			if (member != null) {
				member.put("Token", UUID.randomUUID().toString().replace("-", ""));
			}
			return new JSONObject().put("flag", member != null);
		});
		// sending: type, userid, friendid|groupid, strText, length[, yuantu] -> {flag, token, serDate, TimeStmp}
		server.route("/im/Chat/SendLeaveMessage", request -> send(request, false));
		server.route("/im/Chat/SendGroupLeaveMessage", request -> send(request, true));
		// fetching: {options:[rows]}, each row handed to a member once; isUp=false (the push
		// service while the app's screens run, which fetch it themselves) reads without handing
		server.route("/im/Chat/GetLeaveMessageListByToken",
				request -> fetchByToken(request.get("token"), !"false".equals(request.get("isUp"))));
		server.route("/im/Chat/GetLeaveMessageByUserid", request -> fetchOffline(request.get("userid"), false));
		server.route("/im/Chat/GetChatGroupLyOffLineMessage", request -> fetchOffline(request.get("uid"), true));
		server.route("/im/Chat/GetGroupLyByUidAndGid",
				request -> fetchGroup(request.get("gid"), request.get("uid"), !"false".equals(request.get("isUp"))));
		// read marks: body "true"
		server.route("/im/Chat/updateP2PUserReadDate", request -> markRead(request.get("userid"), request.get("fuserid"), false));
		server.route("/im/Chat/updateUserReadTime", request -> markRead(request.get("userid"), request.get("groupid"), true));
		// the unread of the member's own messages, newest first, 20 a page before "token":
		// {flag (more pages), earliestToken, notItemList:[{token, num}]}
		server.route("/im/Chat/P2PLyNotReadItemList",
				request -> unread(request.get("userid"), request.get("fuserid"), false, request.get("token")));
		server.route("/im/Chat/GetGroupLYNotReadItemList",
				request -> unread(request.get("userid"), request.get("groupid"), true, request.get("token")));
		// who of a group has read the member's message: {notReadList, AlreadyReadList} of
		// {UserID, FHeadImg, FNickName, Remark, Account, Signature}
		server.route("/im/Chat/GetGroupLyReadUserInfo", request -> readers(request.get("token")));
		// the server history behind the password: {flag}, then {options:[rows, UserID = sender], msg}
		server.route("/im/Admin/VerificationUserPwd", request -> {
			JSONObject member = AccountApi.memberById(request.get("userid"));
			return new JSONObject().put("flag", member != null && member.optString("Password").equals(request.get("pwd")));
		});
		server.route("/im/Chat/GetChatRecord",
				request -> history(request.get("userid"), request.get("friendid"), request.get("token")));
		server.route("/im/Chat/DelChatRecord", request -> deleteHistory(request.get("userid"), request.get("friendid")));
		// recall: {flag, msg}
		server.route("/im/Chat/P2PCancelMessageByToken", request -> recall(request.get("token")));
		server.route("/im/Chat/CancelGroupMessageByToken", request -> recall(request.get("token")));
	}

	private static Object send(LocalServer.Request request, boolean group) throws Exception {
		String from = request.get("userid");
		String to = request.get(group ? "groupid" : "friendid");
		if (AccountApi.memberById(from) == null || to.isEmpty() || request.get("type").isEmpty()) {
			return new JSONObject().put("flag", false).put("token", "").put("serDate", "").put("TimeStmp", 0);
		}
		Message message = new Message();
		message.token = UUID.randomUUID().toString().replace("-", "");
		message.type = request.get("type");
		message.from = from;
		message.to = to;
		message.group = group;
		message.text = request.get("strText");
		message.length = request.get("length");
		message.original = request.get("yuantu");
		message.remark = request.get("remark");
		message.time = System.currentTimeMillis();
		message.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.time));
		message.handedTo.add(from);
		message.readBy.add(from);
		synchronized (messages) {
			messages.add(message);
		}
		LocalServer.log("chat " + message.type + " " + from + (group ? " -> group " : " -> ") + to);
		return new JSONObject().put("flag", true).put("token", message.token).put("serDate", message.date)
				.put("TimeStmp", message.time);
	}

	private static JSONObject fetchByToken(String token, boolean hand) throws Exception {
		JSONArray rows = new JSONArray();
		synchronized (messages) {
			for (Message message : messages) {
				if (message.token.equals(token) && !message.group
						&& (hand ? message.handedTo.add(message.to) : !message.handedTo.contains(message.to))) {
					rows.put(message.row());
				}
			}
		}
		return new JSONObject().put("options", rows);
	}

	private static JSONObject fetchOffline(String member, boolean group) throws Exception {
		JSONArray rows = new JSONArray();
		List<String> groups = group ? SocialApi.groupIdsOf(member) : null;
		synchronized (messages) {
			for (Message message : messages) {
				boolean mine = group ? message.group && groups.contains(message.to) : !message.group && message.to.equals(member);
				if (mine && message.handedTo.add(member)) {
					rows.put(message.row());
				}
			}
		}
		if (rows.length() > 0) {
			LocalServer.log("chat: " + rows.length() + (group ? " group" : "") + " offline messages handed to " + member);
		}
		return new JSONObject().put("options", rows);
	}

	private static JSONObject fetchGroup(String groupId, String member, boolean hand) throws Exception {
		JSONArray rows = new JSONArray();
		synchronized (messages) {
			for (Message message : messages) {
				if (message.group && message.to.equals(groupId)
						&& (hand ? message.handedTo.add(member) : !message.handedTo.contains(member))) {
					rows.put(message.row());
				}
			}
		}
		return new JSONObject().put("options", rows);
	}

	private static String markRead(String reader, String other, boolean group) {
		synchronized (messages) {
			for (Message message : messages) {
				boolean match = group ? message.group && message.to.equals(other)
						: !message.group && message.to.equals(reader) && message.from.equals(other);
				if (match) {
					message.readBy.add(reader);
				}
			}
		}
		return "true";
	}

	private static JSONObject unread(String member, String other, boolean group, String before) throws Exception {
		JSONArray items = new JSONArray();
		String earliest = "";
		boolean more = false;
		synchronized (messages) {
			boolean started = before.isEmpty();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message message = messages.get(i);
				if (message.group != group || !message.from.equals(member) || !message.to.equals(other)) {
					continue;
				}
				if (!started) {
					started = message.token.equals(before);
					continue;
				}
				if (items.length() == 20) {
					more = true;
					break;
				}
				int num;
				if (group) {
					Set<String> waiting = new HashSet<String>(message.handedTo);
					waiting.removeAll(message.readBy);
					num = waiting.size();
				} else {
					num = message.readBy.contains(other) ? 0 : 1;
				}
				items.put(new JSONObject().put("token", message.token).put("num", num));
				earliest = message.token;
			}
		}
		return new JSONObject().put("flag", more).put("earliestToken", earliest).put("notItemList", items);
	}

	private static JSONObject readers(String token) throws Exception {
		JSONArray notRead = new JSONArray();
		JSONArray read = new JSONArray();
		synchronized (messages) {
			for (Message message : messages) {
				if (!message.token.equals(token)) {
					continue;
				}
				for (String id : message.handedTo) {
					JSONObject member = AccountApi.memberById(id);
					if (id.equals(message.from) || member == null) {
						continue;
					}
					JSONObject person = new JSONObject().put("UserID", id).put("FHeadImg", member.optString("HeadImg"))
							.put("FNickName", member.optString("NickName")).put("Remark", member.optString("Remark"))
							.put("Account", member.optString("Account")).put("Signature", member.optString("Signature"));
					(message.readBy.contains(id) ? read : notRead).put(person);
				}
			}
		}
		return new JSONObject().put("notReadList", notRead).put("AlreadyReadList", read);
	}

	/** The 20 messages between the two before the one with the token (all, newest first, when it is unknown). */
	private static JSONObject history(String member, String friend, String before) throws Exception {
		JSONArray rows = new JSONArray();
		synchronized (messages) {
			long until = Long.MAX_VALUE;
			for (Message message : messages) {
				if (message.token.equals(before)) {
					until = message.time;
				}
			}
			for (int i = messages.size() - 1; i >= 0 && rows.length() < 20; i--) {
				Message message = messages.get(i);
				boolean between = !message.group && (message.from.equals(member) && message.to.equals(friend)
						|| message.from.equals(friend) && message.to.equals(member));
				if (between && message.time < until && !message.deletedFor.contains(member)) {
					rows.put(message.row().put("UserID", message.from).put("FriendID", message.to));
				}
			}
		}
		return new JSONObject().put("options", rows).put("msg", rows.length() == 0 ? "没有更多聊天记录" : "");
	}

	/** The date of the member's last one-to-one message such that it and all before it are deleted from the member's server history ("" none). */
	private static String deletedUntil(String member) {
		String until = "";
		synchronized (messages) {
			for (Message message : messages) {
				if (!message.group && (message.from.equals(member) || message.to.equals(member))) {
					if (!message.deletedFor.contains(member)) {
						break;
					}
					until = message.date;
				}
			}
		}
		return until;
	}

	private static JSONObject deleteHistory(String member, String friend) throws Exception {
		synchronized (messages) {
			for (Message message : messages) {
				if (!message.group && (message.from.equals(member) && message.to.equals(friend)
						|| message.from.equals(friend) && message.to.equals(member))) {
					message.deletedFor.add(member);
				}
			}
		}
		return new JSONObject().put("flag", true);
	}

	private static JSONObject recall(String token) throws Exception {
		synchronized (messages) {
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).token.equals(token)) {
					messages.remove(i);
					return new JSONObject().put("flag", true).put("msg", "");
				}
			}
		}
		return new JSONObject().put("flag", false).put("msg", "消息不存在");
	}
}
