package com.ralnozo.yyt;

/**
 * Asks the server to send a code to the member's phone (Yyt/SendSmsCode); YytbanliHandler 1 sent,
 * 0 not (with the server's message).
 */
class RequestSmsCodeTask implements Runnable {
	private final Yytbanli activity;

	RequestSmsCodeTask(Yytbanli activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(SendCodeTask.send(activity.handler.obtainMessage()));
	}
}
