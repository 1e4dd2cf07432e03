/*
 * Keeps a chat on/off switch in a static field backed by SharedPreferences. requestData fetches
 * the flag from the server, stores it in memory and on disk; isChatSwitch reloads the stored value
 * before every read, so the disk copy is the one that counts. setChatSwitch changes only memory
 * and is overwritten by the next isChatSwitch call.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.IMApplication;

import org.json.JSONObject;

public class ChatSwitchUtil {
    private static boolean isChatSwitch = false;
    private static final String CHAT_SWITCH_FLAG = "chatSwitchFlag";

    public static boolean isChatSwitch() {
        // Re-reads SharedPreferences on each call, replacing any value set through setChatSwitch.
        syncLocalChatSwitch(IMApplication.getInstance().getApplicationContext());
        return ChatSwitchUtil.isChatSwitch;
    }

    public static void setChatSwitch(boolean chatSwitch) {
        ChatSwitchUtil.isChatSwitch = chatSwitch;
    }

    public static void requestData(Context context) {
        try {
            String res = BllHttpGet.sendIMUrl("Home/AndroidAndIosHide");
            // An empty response leaves both the memory and stored values unchanged; a JSON object
            // without "flag" yields false.
            if (!TextUtils.isEmpty(res)) {
                JSONObject jsonObject = new JSONObject(res);
                boolean flag = jsonObject.optBoolean("flag", false);
                isChatSwitch = flag;
                saveChatSwitchToSharedPreferences(isChatSwitch, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncLocalChatSwitch(Context context) {
        boolean b = getChatSwitchFromSharedPreferences(context);
        ChatSwitchUtil.isChatSwitch = b;
    }

    private static void saveChatSwitchToSharedPreferences(boolean isOn, Context context) {
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(CHAT_SWITCH_FLAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean(CHAT_SWITCH_FLAG, isOn);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean getChatSwitchFromSharedPreferences(Context context) {
        // The initial true is returned only if reading preferences throws; a missing stored key
        // yields false.
        boolean isChatSwitch = true;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CHAT_SWITCH_FLAG, Context.MODE_PRIVATE);
            isChatSwitch = sharedPreferences.getBoolean(CHAT_SWITCH_FLAG, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isChatSwitch;
    }
}
