/*
 * Runs a GET request through BllHttpGet.sendccyMessage on a background thread and passes the
 * response text to the callback's setResult on the main thread.
 */
package com.ralnozo.rideeasy.util;

import android.os.AsyncTask;

import com.ralnozo.rideeasy.bll.BllHttpGet;

public class NetAsynctask extends AsyncTask<String,Void,String>{

    private NetCallbackInter mInter;

    public NetAsynctask(NetCallbackInter inter){
        this.mInter = inter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... strings) {
        String result = "";
        // Only the first argument is used; with no arguments no request is made and the empty
        // string is delivered.
        if(strings.length>0){
            result = BllHttpGet.sendccyMessage(strings[0]);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(isCancelled()){
            cancel(true);
        }
        // Runs on the main thread after doInBackground, passing the result to setResult, never
        // setRequestResult.
        mInter.setResult(s);
    }
}
