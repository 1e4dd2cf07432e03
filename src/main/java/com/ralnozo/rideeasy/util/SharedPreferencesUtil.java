/*
 * Records and reads one boolean in the private "subway" preferences file, keyed per identity. The
 * key is the logged-in user's ID as text when AccountManager reports a login, and otherwise the
 * string from Conn.getDeviceInfo. setSubWayData only ever writes true, and getSubWayData reports
 * whether that write has happened for the current identity.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Conn;

public class SharedPreferencesUtil {
    private static final String subway = "subway";

    public static boolean getSubWayData(Context context) {
        // Returns false when no entry exists for the identity or when any exception is thrown
        // during the lookup.
        boolean pas = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(subway, Context.MODE_PRIVATE);
            if (AccountManager.isLogin()) {
                pas = mySharedPreferences.getBoolean(AccountManager.getLoginUser().getID() + "", false);
            } else {
                pas = mySharedPreferences.getBoolean(Conn.getDeviceInfo(context), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pas;
    }

    public static void setSubWayData(Context context) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(subway, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            if (AccountManager.isLogin()) {
                editor.putBoolean(AccountManager.getLoginUser().getID() + "", true);
            } else {
                editor.putBoolean(Conn.getDeviceInfo(context), true);
            }
            // commit() writes synchronously; any exception is printed and swallowed, so a failed
            // write gives no sign to the caller.
            editor.commit();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
