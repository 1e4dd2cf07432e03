package com.ralnozo.rideeasy.bll;

import com.ralnozo.rideeasy.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
