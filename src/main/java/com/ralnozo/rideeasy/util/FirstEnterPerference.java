/*
 * Stores two first-launch flags, one for the main screen and one for the disk screen, as separate
 * boolean keys in the "LoginName" preferences file. Each reader defaults to true, so it reports a
 * first entry until the matching save method writes false. Saves use commit, which writes
 * synchronously before returning.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstEnterPerference {
    /********************************保存首次启动信息***********************************/
    public static void saveMainData(boolean isFirstEnter, Context con) {
        try {
            SharedPreferences mySharedPreferences = con.getSharedPreferences("LoginName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("isMainFirstEnter", isFirstEnter);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the key was never saved and also when reading preferences throws.
     */
    public static boolean isMainFirstEnter(Context context) {
        boolean isFirst = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("LoginName", Context.MODE_PRIVATE);
            isFirst = sharedPreferences.getBoolean("isMainFirstEnter", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFirst;
    }

    /**
     * Shares the "LoginName" file with the main flag but uses its own key, so the two flags are
     * independent.
     */
    public static void saveDiskData(boolean isFirstEnter, Context con) {
        try {
            SharedPreferences mySharedPreferences = con.getSharedPreferences("LoginName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("isDiskFirstEnter", isFirstEnter);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same defaults as isMainFirstEnter: true until saveDiskData stores false, or if reading
     * fails.
     */
    public static boolean isDiskFirstEnter(Context context) {
        boolean isFirst = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("LoginName", Context.MODE_PRIVATE);
            isFirst = sharedPreferences.getBoolean("isDiskFirstEnter", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFirst;
    }
}
