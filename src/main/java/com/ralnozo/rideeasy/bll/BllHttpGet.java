package com.ralnozo.rideeasy.bll;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking GET requests to the app's servers. Each returns the body, or "" on any failure.
 * The bases hang off the one server setting of {@link Conn}.
 */
public class BllHttpGet {

	/** ccy API (members, banners, switches). */
	public static String sendccy(String s) {
		return get(Conn.getServer() + "/ccy/" + s);
	}

	/** Passenger and bus data host. */
	public static String sendccyMessage(String s) {
		return get(Conn.getServer() + "/ccymsg/" + s);
	}

	/** Live bus host "che". */
	public static String sendcheMessage(String s) {
		return get(Conn.getServer() + "/che/" + s);
	}

	/** IM server. */
	public static String sendIMUrl(String s) {
		return get(Conn.getServer() + "/im/" + trimSlash(s));
	}

	/**
	 * Stores a chat message to a friend (type as the socket codes: "0100" text, "0101" voice...;
	 * content and size as the message record's StrText and Length). The body is
	 * {flag, token, serDate, TimeStmp}; token "DELETE" when the two are no longer friends.
	 */
	public static String sendIMMessage(String type, String myID, String toID, String content, String size) {
		return sendIMUrl("Chat/SendLeaveMessage?type=" + encode(type) + "&userid=" + encode(myID) + "&friendid="
				+ encode(toID) + "&strText=" + encode(content) + "&length=" + encode(size));
	}

	/** As sendIMMessage, to a group. */
	public static String sendIMGroupMessage(String type, String myID, String groupID, String content, String size) {
		return sendIMUrl("Chat/SendGroupLeaveMessage?type=" + encode(type) + "&userid=" + encode(myID) + "&groupid="
				+ encode(groupID) + "&strText=" + encode(content) + "&length=" + encode(size));
	}

	/** A picture message to a friend: the compressed picture's address and the original's (yuantu), posted. */
	public static String sendIMMessagePost(String type, String myID, String toID, String compressUrl, String size,
			String originalUrl) {
		return BllHttpPost.sendIMUrl("Chat/SendLeaveMessage",
				messageParams(type, myID, "friendid", toID, compressUrl, size, originalUrl));
	}

	/** As sendIMMessagePost, to a group. */
	public static String sendIMGroupMessagePost(String type, String myID, String groupID, String compressUrl,
			String size, String originalUrl) {
		return BllHttpPost.sendIMUrl("Chat/SendGroupLeaveMessage",
				messageParams(type, myID, "groupid", groupID, compressUrl, size, originalUrl));
	}

	/**
	 * Tells the IM server the vendor push id of the logged-in member's device ("" = none, after
	 * logout). Receivers call it on the UI thread, so it runs on a thread of its own.
	 */
	public static void sendPushToken(String pushToken, String manufacturer) {
		final String path = "Home/EditPushToken?userid=" + encode(AccountManager.getLoginUser().getID())
				+ "&pushToken=" + encode(pushToken) + "&manufacturer=" + encode(manufacturer);
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendIMUrl(path);
			}
		}).start();
	}

	private static List<NameValuePair> messageParams(String type, String myID, String toName, String toID,
			String content, String size, String originalUrl) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("type", type));
		params.add(new NameValuePair("userid", myID));
		params.add(new NameValuePair(toName, toID));
		params.add(new NameValuePair("strText", content));
		params.add(new NameValuePair("length", size));
		params.add(new NameValuePair("yuantu", originalUrl));
		return params;
	}

	/** A query value as sent: UTF-8, percent-encoded ("" for null). */
	static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String sendUpdateUrl(String s) {
		return get(Conn.getServer() + "/update/" + s);
	}

	public static String sendStationMessage(String s) {
		return get(Conn.getServer() + "/station/" + s);
	}

	public static String sendWifiUrl(String s) {
		return get(Conn.getServer() + "/wifi/" + s);
	}

	/** JD ad router. */
	public static String sendJD(String s) {
		return get(Conn.getServer() + "/jd/" + s);
	}

	/** An absolute weather address. */
	public static String sendWeather(String url) {
		return get(Conn.toServer(url));
	}

	/** An absolute address of a third party (WeChat, QQ). */
	public static String sendOtherUrl(String url) {
		return get(Conn.toServer(url));
	}

	static String trimSlash(String s) {
		return s.startsWith("/") ? s.substring(1) : s;
	}

	static String get(String url) {
		long start = System.currentTimeMillis();
		String result = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = read(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		LogUtil.dRequest(url, System.currentTimeMillis() - start, result);
		return result;
	}

	static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The address as Android's HttpURLConnection sends it: the callers put values in raw (Chinese
	 * text, "2024-03-05 08:07"), and spaces, non-ASCII and quote/angle characters go out
	 * percent-encoded in UTF-8; "%" escapes already there stay.
	 */
	static String escape(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>`{}|^".indexOf(c) >= 0) {
				out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			} else {
				out.append((char) c);
			}
		}
		return out.toString();
	}
}
