/*
 * Stores and reads a per-user verification flag. The preferences file is named "verificationflag"
 * followed by the logged-in user's ID, so each user has a separate file holding one boolean under
 * the same key. Both methods need a logged-in user to build the file name.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnozo.rideeasy.accounts.AccountManager;

public class VerificationUtil {
    private static final String VERIFICATION_FLAG = "verificationflag";

    /**
     * 将是否需要验证保存到本地
     */
    public static void saveVerificationFlagToSharedPreferences(boolean verify, Context context) {
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(VERIFICATION_FLAG + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean(VERIFICATION_FLAG, verify);
            // commit() writes synchronously. Exceptions, including those raised while building the
            // file name, are printed and swallowed.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从本地获取是否需要验证
     */
    public static boolean getVerificationFlagFromSharedPreferences(Context context) {
        // Returns the stored value, or false when nothing has been saved for this user. The
        // initial true is returned only when an exception is thrown before the read finishes, for
        // example while building the file name.
        boolean verify = true;
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(VERIFICATION_FLAG + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            verify = mySharedPreferences.getBoolean(VERIFICATION_FLAG, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verify;
    }
}
