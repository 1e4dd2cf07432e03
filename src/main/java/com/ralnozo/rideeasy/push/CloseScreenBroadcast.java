/*
 * Shows a long toast with fixed text for every broadcast it receives; the action is read but does
 * not change what happens.
 */
package com.ralnozo.rideeasy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class CloseScreenBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Toast.makeText(context, "锁屏", Toast.LENGTH_LONG).show();
    }
}
