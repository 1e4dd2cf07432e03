/*
 * Previews a camera photo from a file path and returns that same path as the result when
 * confirmed. Cancel finishes with no result set.
 */
package com.ralnozo.rideeasy.selectphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

/**
 * Shows the photo just taken with the camera ("url"); use gives it back as "url", retake closes
 * without a result.
 */
public class GalleryTakePhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_take_photo);
		final String url = getIntent().getStringExtra("url");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, which is a sixteenth of the pixels, to
		// keep a full camera photo small in memory. If decoding fails, the view shows no picture.
		options.inSampleSize = 4;
		((ImageView) findViewById(R.id.take_photo_image)).setImageBitmap(BitmapFactory.decodeFile(url, options));
		findViewById(R.id.take_photo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.take_photo_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", url);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
