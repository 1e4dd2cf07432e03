/*
 * Stores a notification on/off flag per logged-in account, using a preferences file whose name is
 * NOTICE_FLAG followed by the user ID. Reading defaults to true when nothing is stored.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnozo.rideeasy.accounts.AccountManager;

public class NoticeUtil {
    private static final String NOTICE_FLAG = "noticeflag";

    public static void saveNoticeFlagToSharedPreferences(boolean isOn, Context context) {
        try {
            // A different user ID gives a different file, so switching accounts gives each one its
            // own setting; if the user lookup throws, the save is skipped.
            SharedPreferences mySharedPreferences = context.getSharedPreferences(NOTICE_FLAG + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean(NOTICE_FLAG, isOn);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getNoticeFlagFromSharedPreferences(Context context) {
        // True is also returned when building the file name or reading the preferences throws.
        boolean isOn = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NOTICE_FLAG + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            isOn = sharedPreferences.getBoolean(NOTICE_FLAG, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOn;
    }
}
