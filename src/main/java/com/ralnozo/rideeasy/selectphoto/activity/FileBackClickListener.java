package com.ralnozo.rideeasy.selectphoto.activity;

import android.app.Activity;
import android.view.View;

/**
 * The folder list's back button: closes it without a result, back to the album.
 */
class FileBackClickListener implements View.OnClickListener {
	private final Activity activity;

	FileBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
