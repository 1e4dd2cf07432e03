/*
 * Keeps the push server host and port, held in SocketConn's static fields, in step with a private
 * preferences file and with the server. One method writes the current pair, one restores it or
 * falls back to the defaults, and one fetches a new pair on a background thread, updates the
 * static fields and then saves them.
 */
package com.ralnozo.rideeasy.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

public class SocketState {

	private static final String SOCKETSTATE = "socketstate";

	/**
	 * Stores the current socket host and port in SharedPreferences.
	 */
	public static void saveSocketStatePreferences(Context context) {

		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(SOCKETSTATE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("socketip", SocketConn.HOST);
			editor.putInt("socketport", SocketConn.PORT);
			// commit writes to storage before returning, so a read right after this sees the new
			// pair.
			editor.commit();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}



	/**
	 * Loads the socket host and port from SharedPreferences, falling back to the defaults.
	 */
	public static void getSocketStateFromSharedPreferences(Context context) {

		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SOCKETSTATE, Context.MODE_PRIVATE);
			// The defaults make an empty file detectable: the host reads as "0", which is not
			// empty, so on a fresh install the fallback below is set off by the port of 0.
			SocketConn.HOST = sharedPreferences.getString("socketip", "0");
			SocketConn.PORT = sharedPreferences.getInt("socketport", 0);

			if(TextUtils.isEmpty(SocketConn.HOST)||0==SocketConn.PORT)
			{
				SocketConn.HOST = com.ralnozo.rideeasy.bll.Conn.getServerHost();

				SocketConn.PORT = 8991;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}




	/**
	 * Fetches the socket host and port from the server and stores them.
	 */
	public static void getSocketFromWeb(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on its own thread, and callers get no signal when it ends; on a failure
					// the static fields keep their earlier values, except that if reading Point
					// throws, HOST has already been replaced and nothing is saved.
					String sokcetResult = BllHttpGet.sendIMUrl("Home/GetSocketSetModel");

					if (!TextUtils.isEmpty(sokcetResult)) {
						try {
							JSONObject socketJsonObject = new JSONObject(sokcetResult);

							socketJsonObject = socketJsonObject.getJSONObject("options");
							SocketConn.HOST = socketJsonObject.getString("IP");
							SocketConn.PORT = socketJsonObject.getInt("Point");
							SocketState.saveSocketStatePreferences(context);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}
		}).start();



	}




}
