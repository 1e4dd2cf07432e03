package com.ralnozo.yyt;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.AlertHandler;

/**
 * The flow pages' handler: 0/1: the loading layer (sj_item8) shows / goes; any other message is
 * the page's, shown as the app's dialog. The layer is looked up when the message comes, the
 * handler being made before the screen's views.
 */
class FlowLayerHandler extends AlertHandler {
	private final Activity activity;

	FlowLayerHandler(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 || msg.what == 1) {
			activity.findViewById(R.id.sj_item8).setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
		} else {
			super.handleMessage(msg);
		}
	}
}
