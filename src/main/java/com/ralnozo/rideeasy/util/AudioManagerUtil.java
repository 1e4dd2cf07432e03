package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.ralnozo.rideeasy.accounts.AccountManager;

/**
 * Loudspeaker or earpiece for voice notes, kept per logged-in user like NoticeUtil's flag, and
 * applied to the system audio routing.
 */
public class AudioManagerUtil {
    private static final String SPEAKERPHONE_FLAG = "speakerphoneflag";

    /**
     * Loudspeaker when unset, and also when the user lookup or the read throws.
     */
    public static boolean getSpeakerphoneFromSharedPreferences(Context context) {
        boolean isOn = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPEAKERPHONE_FLAG + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            isOn = sharedPreferences.getBoolean(SPEAKERPHONE_FLAG, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOn;
    }

    /**
     * Saves the choice and routes the sound to it.
     */
    public static void setSpeakerphoneOn(boolean isOn, Context context) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(SPEAKERPHONE_FLAG + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean(SPEAKERPHONE_FLAG, isOn);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        apply(context, isOn);
    }

    /**
     * Puts the routing back to the saved choice (after a call changed it).
     */
    public static void init(Context context) {
        apply(context, getSpeakerphoneFromSharedPreferences(context));
    }

    private static void apply(Context context, boolean isOn) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(isOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
