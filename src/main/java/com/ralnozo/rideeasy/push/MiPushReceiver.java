/*
 * Handles Xiaomi push SDK callbacks. A pass-through message restores the saved login and socket
 * state, starts PushService, and passes the raw content to it. A successful register command
 * reports the registration id to the server. A tapped notification stores its content through
 * PushState and opens the Load activity. Unlike the Meizu receiver, pass-through handling does not
 * require a logged-in user.
 */
package com.ralnozo.rideeasy.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.load.Load;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    /**
     * Holds the last registration id this receiver instance got; it is written only on a
     * successful register result.
     */
    private String mRegId;


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        try {
            String content = miPushMessage.getContent();
            Log.w("uuuu", "小米收到一条Push消息： " + content);
            if (!AccountManager.isLogin()) {
                AccountManager.getLoginUserFromSharedPreferences(context);
            }
            SocketState.getSocketStateFromSharedPreferences(context);
            Intent pushIntent = new Intent(context, PushService.class); // 启动服务
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(pushIntent);
            PushService.dealOffLineVideoPush(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        try {
            String command = miPushCommandMessage.getCommand();
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            // First command argument, or null when the list is null or empty; only the register
            // branch uses it.
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            if ("register".equals(command)) {
                // Only a result code of 0 leads to storing and reporting the id; other codes leave
                // mRegId unchanged.
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mRegId = cmdArg1;
                    String manufacturer = Build.MANUFACTURER;
                    BllHttpGet.sendPushToken(mRegId, manufacturer);
                    Log.w("uuu", "小米推送注册成功：" + mRegId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        try {
            String content = miPushMessage.getContent();
            PushState.setHuaweiPushContent(content);
            PushState.savePushStatePreferences(context, content);


            Intent launchIntent = new Intent(context, Load.class);
            // A receiver's context is not an Activity, and starting an activity from such a
            // context without this flag throws.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 打开启动页
            context.startActivity(launchIntent);
        } catch (Exception e) {
            Log.w("uuu", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }
}
