package com.ralnozo.zxsc;

import java.util.TimerTask;

/** The banner's timer: each tick asks for the next picture, unless the screen is paused or the banner is held. */
class RefreshTask extends TimerTask {
	public volatile boolean running = true;
	private final FragmentZXSC activity;

	RefreshTask(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (running && activity.gallery != null) {
			activity.uiHandler.obtainMessage(0, activity.gallery.getSelectedItemPosition() + 1, 0).sendToTarget();
		}
	}
}
