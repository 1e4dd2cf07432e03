package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

	/** Whether the user lets the app show notifications. */
	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
