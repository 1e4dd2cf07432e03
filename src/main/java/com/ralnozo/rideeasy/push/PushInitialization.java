/*
 * Registers the device with one vendor push service, chosen by Build.MANUFACTURER compared
 * case-insensitively; any other manufacturer gets no vendor push. Xiaomi and Meizu register
 * directly, while Huawei builds an HMS client whose connection callbacks drive token retrieval. A
 * successful Huawei connection calls getTokenAsyn, a suspended one reconnects, and a failed one
 * may ask the user to resolve the error on the main thread. The context given to initOtherPush is
 * kept in a static field because the failure listener needs it later.
 */
package com.ralnozo.rideeasy.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushInitialization {
    private static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
    /**
     * Set only by initOtherPush on Huawei devices; unRegisterOtherPush checks it for null before
     * disconnecting.
     */
    private static HuaweiApiClient client;
    /**
     * Last context passed to initOtherPush; onConnectionFailedListener uses it for its main looper
     * and casts it to Activity to show the resolution.
     */
    private static Context context;
    public static String huaweiPushToken = "";

    public static void initOtherPush(Context context) {
        try {
            PushInitialization.context = context;
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) { // 小米
                // Registers only when this process is the one named after the package; other
                // processes of the app skip it.
                if (shouldInit(context)) {
                    MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY);
                }
            } else if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) { // 魅族
                PushManager.register(context, MEIZU_APP_ID, MEIZU_APP_KEY);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {//华为
                //构造HuaweiAPIClient
                client = new HuaweiApiClient.Builder(context)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(connectionCallbacks)
                        .addOnConnectionFailedListener(onConnectionFailedListener)
                        .build();
                // The outcome arrives later through connectionCallbacks or
                // onConnectionFailedListener. Both static fields are already set when this runs,
                // because class initialization finishes before the first static method call.
                client.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unRegisterOtherPush(Context context) {
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) { // 小米
                // Mirrors the registration check, so only the main process unregisters from Xiaomi
                // push.
                if (shouldInit(context)) {
                    MiPushClient.unregisterPush(context);
                }
            } else if (Build.MANUFACTURER.equalsIgnoreCase("meizu")) { // 魅族
                PushManager.unRegister(context, MEIZU_APP_ID, MEIZU_APP_KEY);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {

                if (client != null) {
                    client.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the running processes the system reports and returns true only for an entry with this
     * process's pid and a name equal to the package name. For example, a process named "pkg:push"
     * fails the name test, so this returns false.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        for (Object info : processInfos) {
            ActivityManager.RunningAppProcessInfo info1 = (ActivityManager.RunningAppProcessInfo)info;
            if (info1.pid == myPid && mainProcessName.equals(info1.processName)) {
                return true;
            }
        }
        return false;
    }

    private static HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {

        /**
         * HMS连接成功回调
         */
        @Override
        public void onConnected() {
            Log.i("uuu", "HuaweiApiClient 连接成功");
            getTokenAsyn();
        }

        /**
         * HMS连接中断回调
         * @param arg0
         */
        @Override
        public void onConnectionSuspended(int arg0) {
            try {
                Log.i("uuu", "HuaweiApiClient 连接断开");
                if (client != null) {
                    // A successful reconnect leads back to onConnected, which requests the token
                    // again.
                    client.connect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static HuaweiApiClient.OnConnectionFailedListener onConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.w("uuu", "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
            int errorCode = result.getErrorCode();
            try {
                // Only errors HMS reports as user-resolvable are acted on; other codes are just
                // logged above.
                if (HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                    final int errorCode1 = errorCode;
                    // Posting to the main looper runs resolveError on the UI thread, whichever
                    // thread delivered this callback.
                    Handler mainHandler = new Handler(context.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HuaweiApiAvailability.getInstance()
                                    .resolveError((Activity)context,
                                            errorCode1, 1000);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static void getTokenAsyn() {
        // If the client has lost its connection, the token request is deferred: connect is called
        // again, and onConnected calls this method once that succeeds.
        if (!client.isConnected()) {
            Log.i("uuu", "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            //接口调用
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {

                }
            });
        }
    }
}
