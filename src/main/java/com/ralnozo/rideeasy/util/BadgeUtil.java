/*
 * Sets the app's launcher icon badge to an unread count, choosing the mechanism by device maker.
 * Xiaomi gets a reflective call on the notification, Huawei gets a call to its launcher's content
 * provider, and every other maker gets the BADGE_COUNT_UPDATE broadcast. Every failure is printed
 * and swallowed, so a launcher that takes none of these simply shows no badge.
 */
package com.ralnozo.rideeasy.util;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The unread count on the launcher icon, in the way each launcher takes it: Xiaomi reads it from
 * the notification shown, Huawei from its launcher provider, the others from the badge broadcast.
 */
public class BadgeUtil {

    public static void setBadgeCount(Context context, int count, Notification notification) {
        if (context == null) {
            return;
        }
        // Negative counts become 0; for example, -3 shows as 0.
        int badgeCount = Math.max(0, count);
        // A missing manufacturer becomes "", which falls through to the broadcast branch;
        // lower-casing makes the match case-insensitive.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        try {
            if (manufacturer.contains("xiaomi")) {
                setXiaomiBadge(notification, badgeCount);
            } else if (manufacturer.contains("huawei")) {
                setHuaweiBadge(context, badgeCount);
            } else {
                setDefaultBadge(context, badgeCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setXiaomiBadge(Notification notification, int count) throws Exception {
        // With no notification there is nothing to carry the count, so the badge is left
        // unchanged.
        if (notification == null) {
            return;
        }
        // getDeclaredField and getDeclaredMethod throw when the framework's Notification lacks
        // these members; setBadgeCount's catch absorbs that.
        Field field = notification.getClass().getDeclaredField("extraNotification");
        Object extraNotification = field.get(notification);
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, count);
    }

    private static void setHuaweiBadge(Context context, int count) {
        // The launcher activity's class name identifies the icon; without a launch intent no badge
        // is set.
        ComponentName launcher = getLauncherComponent(context);
        if (launcher == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName());
        bundle.putString("class", launcher.getClassName());
        bundle.putInt("badgenumber", count);
        // Failures of the provider call reach setBadgeCount's catch.
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bundle);
    }

    private static void setDefaultBadge(Context context, int count) {
        ComponentName launcher = getLauncherComponent(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    private static ComponentName getLauncherComponent(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }
}
