/*
 * The local server's side of the app's signing protocol (the app's util.EncryptUtil): a signed
 * request carries "sign" = Base64 of the query's UTF-8 bytes mixed with the protocol's keystream
 * and "signType" = the query's byte length; the query ends in "&token=" + md5(rest + key), key
 * being the che server's current token. A token that does not match rotates the key, and the
 * answer {"Flag":false,"Token":newKey} lets the app sign again.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Cipher {

	private static final byte[] SEED = "rideeasy-sign-v1".getBytes(StandardCharsets.UTF_8);

	/** The che server's current key (the token a signed query is hashed with). */
	private static String key = newKey();

	public static synchronized String key() {
		return key;
	}

	/** The answer to a request signed with a stale key: a new key to sign with. */
	public static synchronized JSONObject rekey() throws Exception {
		key = newKey();
		return new JSONObject().put("Flag", false).put("Token", key);
	}

	/**
	 * The fields of a signed request's query, or null when it is not signed with the current key
	 * (or cannot be read).
	 */
	public static Map<String, String> open(LocalServer.Request request) {
		try {
			byte[] mixed = mix(Base64.getDecoder().decode(request.get("sign")));
			int length = Math.min(Integer.parseInt(request.get("signType")), mixed.length);
			String query = new String(mixed, 0, length, StandardCharsets.UTF_8);
			int at = query.lastIndexOf("&token=");
			if (at < 0 || !md5(query.substring(0, at) + key()).equals(query.substring(at + "&token=".length()))) {
				return null;
			}
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String pair : query.substring(0, at).split("&")) {
				int eq = pair.indexOf('=');
				fields.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
			return fields;
		} catch (Exception e) {
			return null;
		}
	}

	public static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static byte[] mix(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ SEED[i % SEED.length] ^ (i * 31));
		}
		return out;
	}

	private static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** A reply field made unreadable the same way (Base64 of the mixed UTF-8 bytes). */
	public static String seal(String plain) {
		return Base64.getEncoder().encodeToString(mix(plain.getBytes(StandardCharsets.UTF_8)));
	}
}
