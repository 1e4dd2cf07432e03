package com.ralnozo.zxsc;

/** Every 1.5 s while the mall home is open: once the screen has come back (onResume clears firstLoad), the banner turns again. */
class RefreshThread extends Thread {
	private final FragmentZXSC activity;

	RefreshThread(FragmentZXSC activity) {
		this.activity = activity;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!activity.isFinishing() && !activity.isDestroyed()) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				return;
			}
			if (!activity.firstLoad && activity.refreshTask != null) {
				activity.refreshTask.running = true;
			}
			activity.firstLoad = true;
		}
	}
}
