/*
 * Displays a titled grid filled by FileGridAdapter, and wires the confirm button to
 * FileBackClickListener with this activity. When a screen started for request 10 returns
 * RESULT_OK, this activity passes RESULT_OK back to its own caller and finishes.
 */
package com.ralnozo.rideeasy.selectphoto.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.selectphoto.adapter.FileGridAdapter;

public class ImageFile extends BaseActivity {

	private FileGridAdapter adapter;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plugin_camera_image_file);


		// Each view must exist in this layout, or the call on it throws.
		confirmButton = (Button) findViewById(R.id.confirmButton);

		confirmButton.setOnClickListener(new FileBackClickListener(this));

		GridView gridView = (GridView) findViewById(R.id.fileGridView);

		TextView title = (TextView) findViewById(R.id.headerTitle);
		title.setText(R.string.photo);

		adapter = new FileGridAdapter(this);
		gridView.setAdapter(adapter);
	}

	/** A confirm in the folder's photos (request 10) goes up to the album. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled result, leaves this screen open.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// The result is set before finish() so that the caller receives it.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and every other key get only the base class behavior.
		return super.onKeyDown(keyCode, event);
	}
}
