/*
 * Persists a single running flag in the private preferences file "runningstate" under the key
 * "isRunning" and reads it back, with true as the default.
 */
package com.ralnozo.rideeasy.push;

import android.content.Context;
import android.content.SharedPreferences;

public class RunningState {
    /**
     * 存储运行状态的XML文件名
     */
    private static final String RUNNINGSTATE = "runningstate";

    /**
     * 存储运行状态
     *
     * @param context
     * @param isRunning
     */
    public static void saveRunningStatePreferences(Context context, boolean isRunning) {
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(RUNNINGSTATE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("isRunning", isRunning);
            // commit writes synchronously, so a read right after this call sees the new value.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得存储的运行状态
     *
     * @param context
     * @return
     */
    public static boolean getRunningStateFromSharedPreferences(Context context) {
        // Defaults to true, so a device that never saved the flag, or where reading fails, is
        // treated as running.
        boolean runningState = true;
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(RUNNINGSTATE, Context.MODE_PRIVATE);
            runningState = mySharedPreferences.getBoolean("isRunning", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return runningState;
    }
}
