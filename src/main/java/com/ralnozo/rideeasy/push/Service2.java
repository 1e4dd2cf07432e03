package com.ralnozo.rideeasy.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Companion service that PushService starts and stops with itself. When the system restarts it
 * after the process was killed (null intent), it starts PushService again.
 */
public class Service2 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			startService(new Intent(this, PushService.class));
		}
		return START_STICKY;
	}
}
