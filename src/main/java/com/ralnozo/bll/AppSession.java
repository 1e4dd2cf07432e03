package com.ralnozo.bll;

import android.app.Activity;
import android.content.Intent;

import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the other version's screens keep beside the main program's session (AccountManager for the
 * member and token, Conn for the addresses, BaseActivity for the open screens).
 */
public class AppSession {

	/** The member's orders to pay [0] and to receive [1], as the personal centre last loaded them. */
	public static String[] orderCounts = { "", "" };

	/** The custom charter page; the member's account follows. */
	public static String ygcPageUrl = Conn.CCY_URL + "Ygc/Charter?Account=";

	/** One flag per tab of the old home page (mall, business hall, winners): "0" until its data are loaded. */
	private static final List<String> flags = new ArrayList<String>(Arrays.asList("0", "0", "0"));

	public static List<String> getFlags() {
		return flags;
	}

	/** Whether the business hall's account values (balance, data, minutes) are loaded. */
	public static boolean isAccountLoaded() {
		return !"0".equals(flags.get(1));
	}

	/** Data in MB as the screens show it: "512M", or "1.5G" from 1000M up. */
	public static String formatFlow(float mb) {
		return mb < 1000 ? Conn.formatDoubleToString(mb) + "M" : Conn.formatDoubleToString(mb / 1024) + "G";
	}

	/** A page said the member's token is no longer good: the member logs in again. */
	public static void handleTokenError(Activity activity) {
		BaseActivity.clearAllData(activity);
		activity.startActivity(new Intent(activity, Login.class));
		activity.finish();
	}
}
