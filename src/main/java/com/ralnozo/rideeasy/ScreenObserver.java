/*
 * Registers one broadcast receiver for screen-on and screen-off and forwards each event to the
 * current ScreenStateListener. requestScreenStateUpdate also reports the present state at once,
 * read from PowerManager. stopScreenStateUpdate unregisters the receiver and drops the listener.
 */
package com.ralnozo.rideeasy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells a listener when the screen goes on or off (and once, at request time, which of the two
 * it is now).
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context context;
	private ScreenStateListener listener;
	private BroadcastReceiver receiver;

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		this.listener = listener;
		// A second request only swaps the listener, so the receiver is never registered twice.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
						notifyState(true);
					} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
						notifyState(false);
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(receiver, filter);
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// With no PowerManager, the screen is reported as on.
		notifyState(pm == null || pm.isInteractive());
	}

	public void stopScreenStateUpdate() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		listener = null;
	}

	private void notifyState(boolean isOn) {
		// Drops events once stopScreenStateUpdate has cleared the listener.
		if (listener == null) {
			return;
		}
		if (isOn) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}
}
