/*
 * Shows the photos of every album in one grid, with the static list PhotoSelection.selected
 * driving both the grid adapter and the state of the preview and OK buttons. onCreate registers a
 * receiver for the "data.broadcast.action" broadcast and decodes a placeholder bitmap into a
 * static field. It then runs initViews, bindListeners and updateButtons in that order, because
 * bindListeners uses the adapter and OK button that initViews creates. onResume redraws the grid
 * and buttons so that selection changes made on other screens show up here.
 */
package com.ralnozo.selectphoto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.BaseActivity;
import com.ralnozo.selectphoto.adapter.PhotoGridAdapter;
import com.ralnozo.selectphoto.util.AlbumFolder;
import com.ralnozo.selectphoto.util.PhotoItem;
import com.ralnozo.selectphoto.util.PhotoManager;
import com.ralnozo.selectphoto.util.PhotoSelection;
import com.ralnozo.selectphoto.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {
	PhotoGridAdapter adapter;
	/**
	 * Static, so the album list loaded in initViews can be read from other classes after this
	 * activity has started.
	 */
	public static List albums;
	ArrayList images;
	private ImageView backButton, previewButton, okButton;
	private Button cancelButton;
	private GridView gridView;
	private Context context;
	private TextView emptyText;
	Intent intent;
	private PhotoManager imageManager;
	/**
	 * Decoded again on each onCreate and stored in a static field, so other classes can read the
	 * most recently decoded bitmap.
	 */
	public static Bitmap placeholderBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_select_imgs);
		context = this;
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		registerReceiver(dataReceiver, intentFilter);
		placeholderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.plugin_camera_no_pictures);
		initViews();
		bindListeners();
		updateButtons();
	}

	@Override
	protected void onResume() {
		// Refresh the grid view and the button states
		try {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			updateButtons();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onResume();
	}

	private void initViews() {
		imageManager = PhotoManager.getInstance();
		imageManager.init(getApplicationContext());
		albums = imageManager.loadAlbums(false);
		images = new ArrayList<>();
		// Images from all albums are joined into one list in album order. If there are no albums,
		// the grid stays empty and the empty-text view is shown instead.
		for (int i = 0; i < albums.size(); i++) {
			images.addAll(((AlbumFolder) albums.get(i)).images);
		}
		backButton = (ImageView) findViewById(ResourceUtil.getId("back"));
		cancelButton = (Button) findViewById(ResourceUtil.getId("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		previewButton = (ImageView) findViewById(ResourceUtil
				.getId("preview"));
		previewButton.setOnClickListener(new PreviewClickListener(this));

		intent = getIntent();
		intent.getExtras();
		gridView = (GridView) findViewById(ResourceUtil.getId("myGrid"));
		// The adapter is given the same static PhotoSelection.selected list that updateButtons
		// reads.
		adapter = new PhotoGridAdapter(this, images,
				PhotoSelection.selected);
		gridView.setAdapter(adapter);
		emptyText = (TextView) findViewById(ResourceUtil.getId("myText"));
		gridView.setEmptyView(emptyText);
		okButton = (ImageView) findViewById(ResourceUtil.getId("ok_button"));
	}

	private void bindListeners() {
		adapter.setOnItemCheckListener(new GridItemCheckListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
	}

	/**
	 * Created as a field initializer, so the receiver already exists when onCreate registers it.
	 */
	BroadcastReceiver dataReceiver = new AlbumReceiver(this);


	/**
	 * Deselect an image
	 *
	 * @param image
	 *            - the image to remove from the selected list
	 *
	 * @return True if the deselected image was part of the selected list,
	 *         false otherwise
	 */
	private boolean deselectImage(PhotoItem image) {
		boolean contained = false;
		// contains is checked first so that the return value can say whether the image was
		// selected. An image that is not in the list leaves the list unchanged and gives false.
		if (PhotoSelection.selected.contains(image)) {
			PhotoSelection.selected.remove(image);
			contained = true;
		}
		return contained;
	}


	public void updateButtons() {
		// With one or more selected images, preview and OK become clickable and show their active
		// icons. With an empty selection, both buttons are unclickable and show their disabled
		// icons.
		if (PhotoSelection.selected.size() > 0) {
			previewButton.setPressed(true);
			okButton.setPressed(true);
			previewButton.setClickable(true);
			okButton.setClickable(true);
			okButton.setImageResource(R.drawable.plugin_camera_btn_right);
			previewButton
					.setImageResource(R.drawable.plugin_camera_bottom_bt_preview);
		} else {
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton
					.setImageResource(R.drawable.camera_btn_right_forbid_normal);
			previewButton
					.setImageResource(R.drawable.plugin_camera_not_see);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// the receiver registered in onCreate
		unregisterReceiver(dataReceiver);
		super.onDestroy();
	}
}
