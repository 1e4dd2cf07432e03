/*
 * Starts PushService with the extra "boot" set to "boot" for any broadcast this receiver gets,
 * without checking the intent's action; a failed start is only printed.
 */
package com.ralnozo.rideeasy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent _intent = new Intent(context, PushService.class);
            _intent.putExtra("boot", "boot");
            context.startService(_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
