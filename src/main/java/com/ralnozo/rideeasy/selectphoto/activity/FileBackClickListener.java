package com.ralnozo.rideeasy.selectphoto.activity;

import android.app.Activity;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The folder list's back button: closes it without a result, back to the album.
 */
class FileBackClickListener extends CloseListener {

	FileBackClickListener(Activity activity) {
		super(activity);
	}
}
