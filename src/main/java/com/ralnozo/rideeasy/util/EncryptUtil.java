package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The signing protocol between the app and the che bus server.
 * A request carries its query q twice: "sign", q made unreadable on the wire (its UTF-8 bytes
 * mixed with a keystream of the protocol, then Base64), and "signType", the byte length of q.
 * q ends in "&token=" + md5(q + key), where key is the rotating token the server hands out
 * (GetAPPIntroPicture, or a "Flag":false reply). Replies come back the same way.
 */
public class EncryptUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] STREAM_SEED = "rideeasy-sign-v1".getBytes(UTF8);

	/** The rotating token of the che server. */
	public static String key = "";

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String encryptData(Context context, String plain) {
		return Base64.encodeToString(mix(plain.getBytes(UTF8)), Base64.NO_WRAP);
	}

	/** The byte length of the source, sent as "signType". */
	public static int getSourceLength(String plain) {
		return plain.getBytes(UTF8).length;
	}

	public static String decryptData(Context context, String cipher, int signType) {
		try {
			byte[] plain = mix(Base64.decode(cipher, Base64.NO_WRAP));
			return new String(plain, 0, Math.min(signType, plain.length), UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] mix(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ STREAM_SEED[i % STREAM_SEED.length] ^ (i * 31));
		}
		return out;
	}
}
