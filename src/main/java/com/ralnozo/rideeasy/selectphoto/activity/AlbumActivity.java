/*
 * Shows a grid of device photos with a camera tile in front, lets the user pick up to maxCount of
 * them into the shared list Bimp.tempSelectBitmap, and returns the result to the caller through
 * setResult. The grid adapter, GalleryActivity, ImageFile and GalleryTakePhotoActivity all work on
 * that same static selection, so onResume and the broadcast receiver redraw the grid and buttons
 * after other screens change it. onCreate must run init before initListener, because the listeners
 * are attached to the adapter and button that init creates. Each exit path sets the extra
 * isTakePhoto so the caller can tell a camera shot from a picked set.
 */
package com.ralnozo.rideeasy.selectphoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.selectphoto.adapter.AlbumGridViewAdapter;
import com.ralnozo.rideeasy.selectphoto.util.AlbumHelper;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageBucket;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AlbumActivity extends BaseActivity {

	private Context mContext;
	private TextView cancel, tv;
	private ImageView okButton, preview, back;
	private GridView gridView;
	private AlbumHelper helper;
	/**
	 * Filled by init from AlbumHelper; static and public, so it outlives this screen.
	 */
	public static List<ImageBucket> contentList;
	private AlbumGridViewAdapter gridImageAdapter;
	/**
	 * Placeholder decoded in onCreate from the no-pictures drawable; static so it can be read
	 * without a reference to this activity.
	 */
	public static Bitmap bitmap;

	private Intent intent;
	/**
	 * These request codes match the literal cases 1, 2 and 3 in onActivityResult; 10 is the code
	 * used for ImageFile.
	 */
	private final int TAKE_PHOTO = 1;
	private final int SEND_TAKE_PHOTO = 2;
	private final int BROWSE_PHOTO = 3;
	private boolean isShowDelete;
	private boolean isHideOriginal = false;
	/**
	 * Defaults to 9; onCreate lowers it to 6 for the personal type and to 3 for the taxi complaint
	 * type. The taxi check runs last, so it wins when both extras are true.
	 */
	public int maxCount = 9;

	private ArrayList<ImageItem> dataList;

	/**
	 * Any "data.broadcast.action" broadcast only redraws the grid, so selection changes made
	 * elsewhere show up here.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	private int positionPreviewListener = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		mContext = this;
		isShowDelete = getIntent().getBooleanExtra("isShowDelete", false);
		isHideOriginal = getIntent().getBooleanExtra("isHideOriginal", false);
		isPersonalType = getIntent().getBooleanExtra("isPersonalType", false);
		if (isPersonalType) {
			maxCount = 6;//个人中心一次最多选择 6 张照片
		}
		boolean isTaxiComplaintType = getIntent().getBooleanExtra("isTaxiComplaintType", false);
		if(isTaxiComplaintType){
			maxCount = 3;
		}

		try {

			// Resets the shared send-original flag each time the screen opens, so an earlier
			// choice does not carry over.
			GalleryActivity.isSendOriginal = false;

			IntentFilter filter = new IntentFilter("data.broadcast.action");
			registerReceiver(broadcastReceiver, filter);
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);

			// Any failure here closes the screen instead of leaving a half-built grid.
			init();
			initListener();

		} catch (Throwable e) {
			AlbumActivity.this.finish();
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		try {
			if (gridImageAdapter != null) {
				gridImageAdapter.notifyDataSetChanged();
			}
			// Another screen may have changed the shared selection, so the preview and OK buttons
			// are re-evaluated on every resume.
			isShowOkBt();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		super.onResume();
	}
	

	/**
	 * Set just before the camera starts and read back in onActivityResult case 1 to pass the file
	 * to the next screen.
	 */
	private String takePhotoUrl = "";
	private boolean isPersonalType;

	private void init() {

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		contentList = helper.getImagesBucketList(true);
		dataList = new ArrayList<ImageItem>();
		// Camera tile: it has no real image and is stamped with the current time. The descending
		// sort is relied on to keep it at position 0, which onItemClickImg treats as the camera.
		ImageItem imageItem = new ImageItem();
		imageItem.imageId = "camera";
		imageItem.modifiedTime = System.currentTimeMillis();
		dataList.add(imageItem);

		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}

		try {
			// If sorting fails, the exception is swallowed and the list stays in bucket order.
			Collections.sort(dataList, comparator);
		} catch (Exception ex) {
			ex.getMessage();
		}

		back = (ImageView) findViewById(R.id.back);

		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelListener());
		back.setOnClickListener(new BackListener());
		preview = (ImageView) findViewById(R.id.preview);
		preview.setOnClickListener(new PreviewListener());
		intent = getIntent();
		intent.getExtras();

		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter gets the shared selection list, so it can mark tiles that are already
		// chosen.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap, false);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		okButton = (ImageView) findViewById(R.id.ok_button);
	}

	/**
	 * Cancel drops the whole shared selection before closing, so nothing leaks to the caller.
	 */
	private class CancelListener implements View.OnClickListener {// 取消按钮的监听

		public void onClick(View v) {
			Bimp.tempSelectBitmap.clear();
			AlbumActivity.this.finish();
		}

	}

	/**
	 * Reuses the incoming intent, with all its extras, to open ImageFile. The answer comes back as
	 * request code 10.
	 */
	private class BackListener implements View.OnClickListener {// 返回按钮监听

		public void onClick(View v) {
			intent.putExtra("isHideOriginal", isHideOriginal);
			intent.setClass(AlbumActivity.this, ImageFile.class);
			intent.putExtra("isJB", false);
			intent.putExtra("maxCount", maxCount);
			startActivityForResult(intent, 10);
		}
	}

	private class PreviewListener implements View.OnClickListener {// 预览的监听

		/**
		 * Does nothing when nothing is selected. Otherwise the gallery opens at the first selected
		 * item with isShowSelect true.
		 */
		public void onClick(View v) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				Intent intent = new Intent();

				intent.putExtra("isShowDelete", isShowDelete);
				intent.putExtra("isHideOriginal", isHideOriginal);
				intent.putExtra("isShowSelect", true);
				intent.putExtra("position", 0);
				intent.putExtra("maxCount", maxCount);
				intent.setClass(AlbumActivity.this, GalleryActivity.class);
				startActivityForResult(intent, BROWSE_PHOTO);
			}
		}

	}

	/**
	 * 完成按钮的监听
	 */
	private class AlbumSendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isSendOriginal", GalleryActivity.isSendOriginal);
			intent.putExtra("isTakePhoto", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, final Button chooseBt) {
				// When the selection is already over the limit and the tile was checked, the tile
				// is only shown as unchecked before returning.
				if (Bimp.tempSelectBitmap.size() > maxCount && isChecked) {
					chooseBt.setBackgroundResource(R.drawable.group_unselect);
					toggleButton.setChecked(false);
					Toast.makeText(AlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
					return;
				}

				if (isChecked) {
					chooseBt.setBackgroundResource(R.drawable.group_unselect);
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					toggleButton.setChecked(false);
				} else {
					if (Bimp.tempSelectBitmap.size() < maxCount) {
						chooseBt.setBackgroundResource(R.drawable.group_select);
						Bimp.tempSelectBitmap.add(dataList.get(position));
						toggleButton.setChecked(true);
					} else {
						Toast.makeText(AlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
					}
				}
				isShowOkBt();
			}

			@Override
			public void onItemClickImg(ImageView imageView, int position, final ToggleButton toggleButton) {
				if (position == 0) {
					try {
						takePhotoUrl = ImageUtils.BASE_SDCARD_IMAGES + System.currentTimeMillis() + "takephoto.jpg" + "1";
						String bb = takePhotoUrl.substring(0, takePhotoUrl.lastIndexOf('/'));
						File f = new File(bb);
						f.mkdirs();
						File pa = new File(takePhotoUrl);
						Uri u = Uri.fromFile(pa);
						Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(getImageByCamera, TAKE_PHOTO);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// The gallery list has no camera tile, so grid positions are shifted down by
					// one; grid position 5 opens gallery item 4.
					if (position > 0) {
						position = position - 1;
					}
					Intent intent = new Intent();

					intent.putExtra("isShowDelete", isShowDelete);
					intent.putExtra("isHideOriginal", isHideOriginal);
					intent.putExtra("isShowSelect", false);
					intent.putExtra("position", position);
					intent.putExtra("maxCount", maxCount);
					intent.setClass(AlbumActivity.this, GalleryActivity.class);
					startActivityForResult(intent, BROWSE_PHOTO);
				}
			}
		});
		okButton.setOnClickListener(new AlbumSendListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed sub-screens, such as a discarded camera shot, leave this screen open
		// and unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		try {
			switch (requestCode) {

			// The camera finished, so the new file goes to the confirm screen, whose answer
			// arrives as case 2.
			case 1:
				Intent intent = new Intent(AlbumActivity.this, GalleryTakePhotoActivity.class);
				intent.putExtra("url", takePhotoUrl);
				startActivityForResult(intent, SEND_TAKE_PHOTO);
				break;
			// Passes the confirm screen's data straight back to the caller, marked as a camera
			// result.
			case 2:
				data.putExtra("isTakePhoto", true);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;

			case 3:

				// If the gallery left nothing selected, the album stays open instead of returning
				// an empty result.
				if (Bimp.tempSelectBitmap.size() == 0) {
					break;
				}
				data.putExtra("isTakePhoto", false);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;

			// ImageFile finished, so this screen returns the same flags as the OK button.
			case 10:
				Intent i = new Intent();
				i.putExtra("isSendOriginal", GalleryActivity.isSendOriginal);
				i.putExtra("isTakePhoto", false);
				setResult(Activity.RESULT_OK, i);
				finish();
				break;

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 移除tempSelectBitmap中的一个数据
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	/**
	 * Enables and lights up preview and OK only while at least one item is selected; otherwise
	 * both are disabled and use the greyed-out images.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setImageResource(R.drawable.album_ok_able);
			preview.setImageResource(R.drawable.album_preview_able);
		} else {
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setImageResource(R.drawable.album_ok_unable);
			preview.setImageResource(R.drawable.album_preview_unable);
		}
	}

	/**
	 * Sorts newest first: an item with time 200 comes before one with time 100.
	 */
	private Comparator<ImageItem> comparator = new Comparator<ImageItem>() {
		@Override
		public int compare(ImageItem lhs, ImageItem rhs) {
			int compareTo = 0;
			try {
				compareTo = Long.valueOf(rhs.modifiedTime).compareTo(Long.valueOf(lhs.modifiedTime));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return compareTo;
		}
	};

	/**
	 * Runs on every back key press, before super handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For the personal type, items that already have a server path are kept and local-only
			// ones are removed. Other types clear the whole selection.
			if (isPersonalType) {// 保留已有服务器路径的图片
				Iterator<ImageItem> it = Bimp.tempSelectBitmap.iterator();
				while (it.hasNext()) {
					ImageItem ii = it.next();
					if (TextUtils.isEmpty(ii.serverImagePath)) {// 删除没有服务器路径的本地图片
						it.remove();
					}
				}
			} else {
				Bimp.tempSelectBitmap.clear();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// the receiver registered in onCreate
		unregisterReceiver(broadcastReceiver);
		// Without this unregister, the receiver would stay registered after the activity is gone.
		super.onDestroy();
	}
}
