/*
 * Writes HTTP request details to Logcat at warning level under the tag "request", only while
 * Conn.isPrintLog is true. Each field goes on its own line, for example url=..., requestTime=...,
 * result=....
 */
package com.ralnozo.rideeasy.util;

import android.util.Log;

import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;

import java.util.List;

public class LogUtil {
    private static final String HTTP_REQUEST = "request";
    private static final String NEW_LINE = "\n";

    public static void dRequest(String url, long requestTimeMillis, String result) {
        try {
            if (Conn.isPrintLog) {
                String printString = NEW_LINE + "url=" + url + NEW_LINE + "requestTime=" + requestTimeMillis + NEW_LINE + "result=" + result;
                Log.w(HTTP_REQUEST, printString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each POST parameter is logged as name=value on its own line between the url and the timing
     * lines; a null list throws inside the try, so nothing is logged.
     */
    public static void dPostRequest(String url, List<NameValuePair> valuePairs, long requestTimeMillis, String result) {
        try {
            if (Conn.isPrintLog) {
                String printString = NEW_LINE + "url=" + url;
                for (int i = 0; i < valuePairs.size(); i++) {
                    printString += NEW_LINE + valuePairs.get(i).getName() + "=" + valuePairs.get(i).getValue();
                }
                printString += NEW_LINE + "requestTime=" + requestTimeMillis + NEW_LINE + "result=" + result;
                Log.w(HTTP_REQUEST, printString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
