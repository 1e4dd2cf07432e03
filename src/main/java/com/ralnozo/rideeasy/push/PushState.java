/*
 * Keeps the latest push content in two places: a static field that lasts only as long as the
 * process, and the private preferences file "pushstate" under the key "huaweiPushContent". The
 * Meizu and Xiaomi receivers write both on a notification tap, so the field and the file agree
 * until one of them is changed separately.
 */
package com.ralnozo.rideeasy.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送内容存储
 */
public class PushState {
    private static String huaweiPushContent = "";
    private static final String PUSHSTATE = "pushstate";

    public static String getHuaweiPushContent() {
        return huaweiPushContent;
    }

    public static void setHuaweiPushContent(String huaweiPushContent) {
        PushState.huaweiPushContent = huaweiPushContent;
    }

    /**
     * 存储推送内容
     *
     * @param context
     * @param pushContent
     */
    public static void savePushStatePreferences(Context context, String pushContent) {
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(PUSHSTATE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("huaweiPushContent", pushContent);
            // commit writes synchronously, so the content is saved before the Xiaomi receiver goes
            // on to launch Load.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得存储的推送内容
     *
     * @param context
     * @return
     */
    public static String getPushStateFromSharedPreferences(Context context) {
        String pushState = "";
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(PUSHSTATE, Context.MODE_PRIVATE);
            // Falls back to "" when nothing was saved, and the initial "" is also returned if
            // reading throws.
            pushState = mySharedPreferences.getString("huaweiPushContent", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushState;
    }
}
