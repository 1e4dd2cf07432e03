/*
 * Sends either a GET or a POST on a background thread, chosen by argument count, then delivers the
 * response to the callback's setRequestResult on the main thread.
 */
package com.ralnozo.rideeasy.util;

import android.os.AsyncTask;

import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;

import java.util.List;

public class NetAsynctaskSend extends AsyncTask<Object, Void, String> {
    private NetCallbackInter mInter;

    public NetAsynctaskSend(NetCallbackInter inter) {
        this.mInter = inter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @param objects 如果是get请求，该数组长度为1;如果是POST请求，该数组长度为2，第一个为URL，第二个为参数
     * @return get 或者 POST 得到的结果
     */
    @Override
    protected String doInBackground(Object... objects) {
        String result = "";
        // Two arguments mean POST, with the second one cast to List<NameValuePair>; one argument
        // means GET; any other count skips the request and returns "".
        if (objects.length == 2) {
            result = BllHttpPost.sendccyUrl(objects[0].toString(), (List<NameValuePair>) objects[1]);//POST请求
        } else if (objects.length == 1) {
            result = BllHttpGet.sendccyMessage(objects[0].toString());//GET请求
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (isCancelled()) {
            cancel(true);
        }
        // Unlike the two other tasks, the result goes to setRequestResult rather than setResult.
        mInter.setRequestResult(s);
    }
}
