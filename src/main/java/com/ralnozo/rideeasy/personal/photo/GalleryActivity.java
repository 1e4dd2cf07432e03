package com.ralnozo.rideeasy.personal.photo;

import android.os.Bundle;

/**
 * Browses the member's album pictures (the chosen pictures of the album picker, from "position"):
 * the album picker's browser over its chosen pictures.
 */
public class GalleryActivity extends com.ralnozo.rideeasy.selectphoto.activity.GalleryActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSelect", true);
		getIntent().putExtra("isHideOriginal", true);
		super.onCreate(savedInstanceState);
	}
}
