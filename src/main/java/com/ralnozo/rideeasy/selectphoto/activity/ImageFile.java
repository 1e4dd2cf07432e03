package com.ralnozo.selectphoto.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnozo.bll.BaseActivity;
import com.ralnozo.selectphoto.adapter.FileGridAdapter;
import com.ralnozo.selectphoto.util.ResourceUtil;

public class ImageFile extends BaseActivity {

	private FileGridAdapter adapter;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayout("plugin_camera_image_file"));


		// confirmButton is looked up through R.id, while the other views use ResourceUtil.getId by
		// name. Each must exist in this layout, or the call on it throws.
		confirmButton = (Button) findViewById(R.id.confirmButton);

		confirmButton.setOnClickListener(new FileBackClickListener(this));

		GridView gridView = (GridView) findViewById(ResourceUtil.getId("fileGridView"));

		TextView title = (TextView) findViewById(ResourceUtil.getId("headerTitle"));
		title.setText(ResourceUtil.getString("photo"));

		adapter = new FileGridAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
