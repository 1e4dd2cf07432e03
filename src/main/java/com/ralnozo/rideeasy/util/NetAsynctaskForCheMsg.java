/*
 * Like NetAsynctask but sends the URL through BllHttpGet.sendcheMessage, then hands the response
 * to the callback's setResult on the main thread.
 */
package com.ralnozo.rideeasy.util;

import android.os.AsyncTask;

import com.ralnozo.rideeasy.bll.BllHttpGet;

public class NetAsynctaskForCheMsg extends AsyncTask<String,Void,String>{

    private NetCallbackInter mInter;

    public NetAsynctaskForCheMsg(NetCallbackInter inter){
        this.mInter = inter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
    @Override
    protected String doInBackground(String... strings) {
        String result = "";
        // With no arguments no request is sent and an empty string reaches the callback.
        if(strings.length>0){
            result = BllHttpGet.sendcheMessage(strings[0]);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(isCancelled()){
            cancel(true);
        }
        mInter.setResult(s);
    }
}
