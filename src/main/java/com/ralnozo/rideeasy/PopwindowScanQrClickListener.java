package com.ralnozo.rideeasy;

import android.view.View;
import android.widget.Toast;

/**
 * The menu's QR scan: the app has no scanner, so it says that the entry is not open yet.
 */
class PopwindowScanQrClickListener implements View.OnClickListener {
	private final PopwindowLeftNew activity;

	PopwindowScanQrClickListener(PopwindowLeftNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(activity, activity.getString(R.string.hint_last), Toast.LENGTH_SHORT).show();
	}
}
