/*
 * Part of the Baidu search stand-ins (no SDK class): the searches ask the local server, at the
 * app's one server setting (Conn.getServer() + "/baidu/..."), which matches and plans against the
 * city data it holds. The answer is handed to the caller on the main thread, as the SDK calls its
 * listeners; a failed request hands over null.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.ralnozo.rideeasy.bll.Conn;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class StandInServer {

	public interface Answer {
		void onAnswer(JSONObject answer);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private StandInServer() {
	}

	/** GETs path with the name/value pairs as its query, in the background. */
	public static void ask(final String path, final Answer answer, final Object... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = fetch(path, params);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(json);
					}
				});
			}
		}, "baidu-search").start();
	}

	private static JSONObject fetch(String path, Object... params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder url = new StringBuilder(Conn.getServer()).append(path);
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : String.valueOf(params[i + 1]), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
