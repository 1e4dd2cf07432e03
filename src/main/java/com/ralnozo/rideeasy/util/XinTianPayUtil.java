/*
 * Holds a remote page setup (url, channel number and signing key) in static fields, mirrored to
 * the private "isXinTianShowFlag" preferences file, and builds signed links to that page.
 * requestData fetches the values from the server and persists them. isShow reloads them from disk
 * and reports whether the page can be used. parseUrl and the getters use whatever the statics
 * currently hold, without reloading.
 */
package com.ralnozo.rideeasy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.IMApplication;

import java.util.UUID;

import org.json.JSONObject;

public class XinTianPayUtil {

    /**
     * key
     */
    private static final String CHAT_SWITCH_FLAG = "isXinTianShowFlag";

    private static boolean isShow = false;
    private static String url = "";
    private static String channelNum = "";
    private static String key = "";

    /**
     * Reloads from disk on every call, overwriting the in-memory values. Returns true only when
     * the stored flag is true and url, channel number and key are all non-empty.
     */
    public static boolean isShow() {
        syncLocal(IMApplication.getInstance().getApplicationContext());
        return isShow && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(channelNum) && !TextUtils.isEmpty(key);
    }

    /**
     * 拼接参数
     */
    public static String parseUrl(String resultType) {
        // parseUrl does not sync, so isShow or requestData should run first. Returns "" if
        // anything throws, such as when no user is logged in.
        String reUrl = "";
        try {
            // A random UUID without hyphens gives a fresh 32-hex-character nonce per link, so two
            // links for the same user differ.
            String nonceStr = UUID.randomUUID().toString().replaceAll("-", "");

            // The signed text lists the fields in a fixed order and ends with the key. The URL
            // below carries the same values in a different order plus the hash as sign, and never
            // includes the key itself.
            String parStr = "channelNum=" + channelNum + "&nonceStr=" + nonceStr + "&phone=" + AccountManager.getLoginUser().getLoginName() + "&resultType=" + resultType + "&key=" + key;

            parStr = EncryptUtil.md5(parStr);

            reUrl = url +"?resultType=" + resultType + "&channelNum=" + channelNum + "&phone=" + AccountManager.getLoginUser().getLoginName() + "&nonceStr=" + nonceStr + "&sign=" + parStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reUrl;
    }

    public static String getUrl() {
        return url;
    }

    public static String getChannelNum() {
        return channelNum;
    }

    public static String getKey() {
        return key;
    }

    public static void requestData(Context context) {
        try {
            String result = BllHttpGet.sendIMUrl("Home/CustomerCenterControl");
            // An empty response leaves both memory and disk unchanged.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // The flag is set to false here and persisted together with the three strings.
                isShow = false;
                url = jsonObject.optString("url","");
                channelNum = jsonObject.optString("channelNum","");
                key = jsonObject.optString("key","");
                saveSharedPreferences(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void syncLocal(Context context) {
        try {
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences(CHAT_SWITCH_FLAG, Context.MODE_PRIVATE);
            // Any value missing from the file loads as false or "".
            isShow = sharedPreferences.getBoolean("flag", false);
            url = sharedPreferences.getString("url","");
            channelNum = sharedPreferences.getString("channelNum","");
            key = sharedPreferences.getString("key","");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveSharedPreferences(Context context) {
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(CHAT_SWITCH_FLAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("flag", isShow);
            editor.putString("url", url);
            editor.putString("channelNum", channelNum);
            editor.putString("key", key);
            // commit() writes all four values together, synchronously.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
