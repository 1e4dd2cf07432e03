/*
 * Supplies a time that comes from the server's clock when it can and from the device clock
 * otherwise. Also checks whether a millisecond timestamp lies within five minutes of now.
 */
package com.ralnozo.rideeasy.util;

import android.text.TextUtils;

import com.ralnozo.rideeasy.bll.BllHttpGet;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TimeUtil {

    /**
     * 服务器时间
     */
    public static void getServiceTime(ServiceTimeCallBack serviceTimeCallBack) {
        // With a null callback no request is made. The HTTP call runs on the caller's thread, and
        // the callback is invoked on that same thread before the method returns.
        if (serviceTimeCallBack != null) {
            String date = "";
            long timeStmp = 0;
            try {
                String result = BllHttpGet.sendIMUrl("Home/GetServerDateTime");
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    date = jsonObject.optString("time");
                    timeStmp = jsonObject.optLong("timeStmp");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back when either field is missing or zero. Both values are then taken from the
            // device together, so date and timeStmp describe the same moment.
            if (TextUtils.isEmpty(date) || timeStmp == 0) {
                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = myFmt2.format(new Date());
                timeStmp = System.currentTimeMillis();
            }
            serviceTimeCallBack.serviceTime(date, timeStmp);
        }
    }

    /**
     * 视频有效时间
     */
    private static final long TIME_LIMIT = 5 * 60 * 1000;//5分钟
    /**
     * Valid while now minus time is at most 300000 ms: a time 300000 ms old is still valid, and
     * one 300001 ms old is not. A timestamp in the future is valid. A string that does not parse
     * as a long keeps the default and counts as valid.
     */
    public static boolean isEffictiveVideoTime(String timeString) {
        boolean isEffictive = true;
        try {
            long time = Long.parseLong(timeString);
            if ((System.currentTimeMillis() - time) > TIME_LIMIT) {
                isEffictive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEffictive;
    }

    /**
     * 视频有效时间
     */
    public static boolean isEffictiveVideoTime(long time) {
        boolean isEffictive = true;
        try {
            if ((System.currentTimeMillis() - time) > TIME_LIMIT) {
                isEffictive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEffictive;
    }

    public interface ServiceTimeCallBack {
        void serviceTime(String time, long timeStmp);
    }
}
