package com.ralnozo.rideeasy.bll;

import android.content.Context;
import android.provider.Settings;

import com.baidu.mapapi.model.LatLng;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Server addresses and small conversions shared by the screens.
 * Every address of the app comes from one setting, the system property "rideeasy.server"
 * (scheme, host and port, e.g. http://127.0.0.1:8080); the base paths below hang off it.
 */
public class Conn {

	public static final String SERVER_SETTING = "rideeasy.server";

	public static boolean isPrintLog = false;

	/** Most members in one video call. */
	public static final int VIDEO_PEOPLE_MAX = 9;

	/** Web pages and images of the ccy site, ending in "/". */
	public static String CCY_URL = getServer() + "/ccyweb/";

	/** Room server of the video calls, handed on by the IM server. */
	public static String webRtcRoomUrl = "";

	public static String getServer() {
		return System.getProperty(SERVER_SETTING, "http://api.rideapp.example");
	}

	/** The host of the server setting; the chat socket server runs there too. */
	public static String getServerHost() {
		return java.net.URI.create(getServer()).getHost();
	}

	/** An absolute address of another host, served by the server setting under /host/path. */
	public static String toServer(String url) {
		return url.replaceFirst("^[a-zA-Z]+://", getServer() + "/");
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** Distance in metres between two points on the earth. */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return Math.round(s * 6378137.0 * 10000) / 10000.0;
	}

	/** GPS (WGS84) to Baidu's BD09 coordinates. */
	public static LatLng convertBaidu(LatLng gps) {
		double a = 6378245.0, ee = 0.00669342162296594323;
		double lat = gps.latitude, lng = gps.longitude;
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		double gLat = lat + dLat, gLng = lng + dLng;
		double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * Math.PI * 3000.0 / 180.0);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	/** Two decimals. */
	public static String formatDouble(double d) {
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** Two decimals at most, without trailing zeros. */
	public static String formatDoubleToString(double d) {
		return subZeroAndDot(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(d));
	}

	/** "12.50" → "12.5", "3.0" → "3". */
	public static String subZeroAndDot(String s) {
		if (s != null && s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/** This device's id, used as a key of device-wide preferences. */
	public static String getDeviceInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "device" : id;
	}
}
