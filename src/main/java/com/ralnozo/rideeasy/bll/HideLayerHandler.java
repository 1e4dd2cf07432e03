package com.ralnozo.rideeasy.bll;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Puts a screen's loading layer away (the view of the id given, to the visibility given) on any
 * message: the screen's page has loaded. The layer is looked up when the message comes, the
 * handler being made before the screen's views.
 */
public class HideLayerHandler extends Handler {
	private final Activity activity;
	private final int layerId;
	private final int visibility;

	public HideLayerHandler(Activity activity, int layerId, int visibility) {
		this.activity = activity;
		this.layerId = layerId;
		this.visibility = visibility;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.findViewById(layerId).setVisibility(visibility);
	}
}
