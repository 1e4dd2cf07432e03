package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * The countdown on the screen: the seconds left on the countdown button, and the send button back
 * when the wait is over or a code could not be sent (with the reason, when there is one).
 */
class YanzhengmaCountHandler extends Handler {
	static final int TICK = 1;
	static final int SEND_AGAIN = 0;

	private final Yanzhengma activity;

	YanzhengmaCountHandler(Yanzhengma activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TICK) {
			activity.countdownButton.setText(msg.arg1 + "秒后重新获取");
			return;
		}
		activity.countdownButton.setVisibility(View.GONE);
		activity.sendCodeButton.setVisibility(View.VISIBLE);
		if (msg.obj != null) {
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
