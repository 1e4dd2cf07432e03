package com.ralnozo.rideeasy;

import java.util.TimerTask;

/**
 * Turns the guide gallery one picture on, while active (a scroll of the gallery holds it) and
 * while the page is there.
 */
public class RefreshTask extends TimerTask {
	public volatile boolean active = true;

	private final Main main;

	RefreshTask(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		if (main.isDestroyed()) {
			cancel();
		} else if (active && main.isActive) {
			main.uiHandler.sendEmptyMessage(UiHandler.NEXT_PICTURE);
		}
	}
}
