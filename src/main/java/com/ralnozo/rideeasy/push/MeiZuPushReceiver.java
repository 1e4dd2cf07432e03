/*
 * Handles Meizu push SDK callbacks, and the remaining callbacks do nothing. After a successful
 * registration, the push id is reported to the server along with the device manufacturer. A tapped
 * notification's custom JSON "news" field is saved through PushState. An arrived notification
 * whose "news" has a second "&&&"-separated part restores the saved login and socket state, starts
 * PushService and Service2, and hands that part to PushService. Each handler catches its own
 * exceptions, so malformed payloads are only printed.
 */
package com.ralnozo.rideeasy.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * 魅族推送
 */
public class MeiZuPushReceiver extends MzPushMessageReceiver {
    public MeiZuPushReceiver() {
        super();
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
    }

    @Override
    public void onMessage(Context context, String s) {

    }


    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onRegister(Context context, String s) {

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 注册成功后将push_id上报服务器
        try {
            // Only the code string "200" counts as success; any other code skips reporting, and a
            // null code throws into the catch below.
            if (registerStatus.code.equals("200")) {
                String pushId = registerStatus.getPushId();
                String manufacturer = Build.MANUFACTURER;
                BllHttpGet.sendPushToken(pushId, manufacturer);
                Log.w("uuu", "魅族推送注册成功：" + pushId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {

        try {
            // Throws, and is caught, when the custom content is not JSON or has no "news" string;
            // then nothing is stored, but the super call below still runs.
            JSONObject jsonObject = new JSONObject(selfDefineContentString);
            String news = jsonObject.getString("news");
            PushState.setHuaweiPushContent(news);
            // Stored both in memory and in preferences, so the content can still be read after the
            // process restarts.
            PushState.savePushStatePreferences(context, news);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onNotificationClicked(context, title, content, selfDefineContentString);

    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {

        try {
            JSONObject jsonObject = new JSONObject(selfDefineContentString);
            String news = jsonObject.getString("news");
            // split drops trailing empty pieces: "x&&&y" gives ["x","y"] and params "y", while
            // "x&&&" or "x" gives one piece, so the whole block is skipped.
            String[] newses = news.split("&&&");
            if (newses.length > 1) {
                String params = newses[1];
                // Reloads the saved user when memory holds none; if still not logged in
                // afterwards, no service is started and nothing is passed on.
                if (!AccountManager.isLogin()) {
                    AccountManager.getLoginUserFromSharedPreferences(context);
                }
                if (AccountManager.isLogin()) {
                    SocketState.getSocketStateFromSharedPreferences(context);
                    Intent intent = new Intent(context, PushService.class); // 启动服务
                    context.startService(intent);

                    Intent push2Intent = new Intent(context, Service2.class); // 启动服务
                    context.startService(push2Intent);

                    PushService.showBadge(1, null);
                    PushService.dealOffLineVideoPush(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onNotificationArrived(context, title, content, selfDefineContentString);
    }

}
