package com.ralnozo.rideeasy;

/**
 * Lets the guide pictures turn again a while after a scroll held them (the gallery's scroll sets
 * the refresh task inactive), for as long as the page is there.
 */
class BackgroundTimerThread extends Thread {
	private final Main main;

	BackgroundTimerThread(Main main) {
		this.main = main;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (main.isActive && !main.isDestroyed()) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
			main.refreshTask.active = true;
		}
	}
}
