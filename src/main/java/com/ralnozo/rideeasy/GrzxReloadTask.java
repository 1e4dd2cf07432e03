package com.ralnozo.rideeasy;

/**
 * After an order was paid or received: the counts are asked again and shown.
 */
class GrzxReloadTask implements Runnable {
	private final Left_grzx activity;

	GrzxReloadTask(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GrzxLoadCountsTask.load();
		activity.updateHandler.sendEmptyMessage(1);
	}
}
