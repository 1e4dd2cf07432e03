/*
 * The local server's call endpoints (IM base): the Kurento room address and the STUN/TURN
 * servers MainActivity loads, the server's clock, and the call-log notes the call screens send
 * (group video messages, group video records), kept in memory.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class CallsApi {
	/** What the call screens reported, one JSON object each, oldest first. */
	static final List<JSONObject> callLog = new ArrayList<JSONObject>();

	static void register(final LocalServer server) {
		final String host = URI.create(server.url()).getHost();
		// {option}: the room server's websocket address, on this server's host and port
		server.route("/im/Home/GetVideoAddressUrl", request -> new JSONObject().put("flag", true)
				.put("option", server.url().replaceFirst("^http", "ws") + "/kurento"));
		// {list:[{appIp, appPort, appLogin, appPwd, remark}]}: the ICE servers, on this server's host
		server.route("/im/Home/GetAPPTrunInfo", request -> {
			JSONArray turn = server.data.getJSONObject("calls").getJSONArray("turn");
			JSONArray list = new JSONArray();
			for (int i = 0; i < turn.length(); i++) {
				list.put(new JSONObject(turn.getJSONObject(i).toString()).put("appIp", host));
			}
			return new JSONObject().put("flag", true).put("list", list);
		});
		// {time: "yyyy-MM-dd HH:mm:ss", timeStmp: ms}: the server's clock (TimeUtil, at the end of a call)
		server.route("/im/Home/GetServerDateTime", request -> {
			long now = System.currentTimeMillis();
			return new JSONObject().put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)))
					.put("timeStmp", now);
		});
		// Chat/SendGroupVideoMessage?userid&arrayIds&type(0315 started, 0316 ended)&remark
		server.route("/im/Chat/SendGroupVideoMessage", request -> {
			if (request.get("userid").isEmpty() || request.get("type").isEmpty()) {
				return new JSONObject().put("flag", false);
			}
			return note(new JSONObject().put("userid", request.get("userid"))
					.put("arrayIds", request.get("arrayIds")).put("type", request.get("type"))
					.put("remark", request.get("remark")));
		});
		// POST Home/DoInsertGroupVideoInfo {gid, userid, fuserid, type 0|1, strtext}
		server.route("/im/Home/DoInsertGroupVideoInfo", request -> {
			if (request.get("gid").isEmpty() || request.get("userid").isEmpty()) {
				return new JSONObject().put("flag", false);
			}
			return note(new JSONObject().put("gid", request.get("gid")).put("userid", request.get("userid"))
					.put("fuserid", request.get("fuserid")).put("type", request.get("type"))
					.put("strtext", request.get("strtext")));
		});
	}

	private static JSONObject note(JSONObject entry) throws Exception {
		synchronized (callLog) {
			callLog.add(entry);
		}
		LocalServer.log("call log: " + entry);
		return new JSONObject().put("flag", true);
	}
}
