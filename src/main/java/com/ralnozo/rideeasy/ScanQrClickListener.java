package com.ralnozo.rideeasy;

import android.view.View;
import android.widget.Toast;

/**
 * The menu's QR scan: the app has no scanner, so it says that the entry is not open yet.
 */
class ScanQrClickListener implements View.OnClickListener {
	private final Main main;

	ScanQrClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(main, main.getString(R.string.hint_last), Toast.LENGTH_SHORT).show();
	}
}
