package com.ralnozo.rideeasy.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Permissions and system settings, the device description sent with ad requests, ad details,
 * and checks of phone numbers and plates.
 */
public class Util {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern CAR_NUM = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{4,5}[A-Za-z0-9挂学警港澳]$");

	/** Whether every permission is granted. */
	public static boolean permissionCheck(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks the user for the permissions not yet granted. */
	public static void setAuth(Activity activity, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[missing.size()]), 1);
		}
	}

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** Opens the system page of the app's notification settings. */
	public static void notificationSettings(Context context) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Whether location by GPS or by network is on. */
	public static boolean gPSIsOpen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/** The device described for ad requests: JSON, encoded for a query string. */
	public static String toJson(Context context) {
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			JSONObject json = new JSONObject();
			json.put("deviceId", Conn.getDeviceInfo(context));
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("width", metrics.widthPixels);
			json.put("height", metrics.heightPixels);
			json.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			json.put("lat", BaseActivity.location.getLatitude());
			json.put("lng", BaseActivity.location.getLongitude());
			return Uri.encode(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Opens the detail page of an ad in the browser. */
	public static void skipDetail(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** A Chinese plate: province, city letter, then five or six letters and digits. */
	public static boolean isCarNum(String carNum) {
		return carNum != null && CAR_NUM.matcher(carNum).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		return Conn.dip2px(context, dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
