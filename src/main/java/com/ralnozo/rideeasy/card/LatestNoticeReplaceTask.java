package com.ralnozo.rideeasy.card;

/**
 * The notices page asks to be shown afresh (APPReplace): it loads again.
 */
class LatestNoticeReplaceTask implements Runnable {
	private final LatestNotice activity;

	LatestNoticeReplaceTask(LatestNotice activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.reload();
	}
}
