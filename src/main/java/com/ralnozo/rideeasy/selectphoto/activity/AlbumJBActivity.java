/*
 * Shows a photo grid built from every image bucket plus a leading camera entry, and keeps the
 * chosen items in the shared static list Bimp_jubao.tempSelectBitmap, which other screens also
 * read and change. Tapping a cell's toggle adds or removes its item; tapping the image opens the
 * camera for the first cell or a full-screen browser for the others. Preview, OK and the bucket
 * picker all lead back to the caller with a result. Camera shots pass through a confirm screen
 * before returning. The receiver registered in onCreate and onResume both redraw the grid so
 * checked marks follow changes made elsewhere.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralnozo.rideeasy.selectphoto.util.Bimp_jubao;
import com.ralnozo.rideeasy.selectphoto.util.ImageBucket;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.selectphoto.util.PublicWay;
import com.ralnozo.rideeasy.selectphoto.util.Res;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AlbumJBActivity extends BaseActivity {

	/**
	 * Request codes matched in onActivityResult; the bucket picker uses the literal 10 instead of
	 * a named constant.
	 */
	private final int TAKE_PHOTO = 1;
	private final int SEND_TAKE_PHOTO = 2;
	private final int BROWSE_PHOTO = 3;
	
	private boolean isHideOriginal = false;
	private boolean isPersonalType = false;
	/**
	 * Upper bound on selections checked in onItemClick and passed to the browse and bucket
	 * screens; 9 by default, lowered to 6 when the caller sets isPersonalType.
	 */
	public int maxCount = 9;
	
	private TextView cancel;
	private TextView tv;
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	/**
	 * Static so other screens can read the buckets loaded by the most recent init; replaced on
	 * each onCreate.
	 */
	public static List<ImageBucket> contentList;
	private AlbumHelper helper;
	public static Bitmap bitmap;
	private ImageView okButton;
	private ImageView preview;
	private ImageView back;
	private Context mContext;
	private Intent intent;
	private ArrayList<ImageItem> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		mContext = this;
		isHideOriginal = getIntent().getBooleanExtra("isHideOriginal", false);
		isPersonalType = getIntent().getBooleanExtra("isPersonalType", false);
		if(isPersonalType){
		    maxCount = 6;
		}
		// Any failure while registering the receiver, decoding the placeholder or building the
		// grid closes the screen instead of leaving it half built.
		try {
			IntentFilter filter = new IntentFilter("data.broadcast.action");
			registerReceiver(broadcastReceiver, filter);
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.plugin_camera_no_pictures);
			init();
			initListener();
		} catch (Throwable e) {
			finish();
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// The adapter is still null when onCreate failed before init finished; the selection may
		// have changed in a child screen, so grid and buttons are redrawn here.
		try {
			if(gridImageAdapter != null)
				gridImageAdapter.notifyDataSetChanged();
			isShowOkBt();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	/**
	 * Redraws checked states whenever a broadcast with action data.broadcast.action arrives.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}

	};

	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(true);
		dataList = new ArrayList<ImageItem>();
		
		// Synthetic first entry marked by imageId camera; its timestamp is the current time so the
		// newest-first sort keeps it ahead of images modified earlier.
		ImageItem imageItem = new ImageItem();
		imageItem.imageId = "camera";
		imageItem.modifiedTime = System.currentTimeMillis();
		dataList.add(imageItem);
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		
		// A sort failure is swallowed, leaving dataList in bucket order with the camera entry
		// still first.
		try {
			Collections.sort(dataList, comparator);
		} catch (Exception e) {
			e.getMessage();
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
		// The adapter is given the static selection list itself, so its checked marks reflect
		// additions and removals made by any screen.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				Bimp_jubao.tempSelectBitmap,true);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
		okButton = (ImageView) findViewById(R.id.ok_button);
	}

	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ToggleButton toggleButton, int position,
					boolean isChecked, Button chooseBt) {
				// When the selection already holds more than maxCount items, a checked cell is
				// reset to unchecked with a toast and the list is left unchanged.
				if (Bimp_jubao.tempSelectBitmap.size() > maxCount && isChecked) {
					chooseBt.setBackgroundResource(R.drawable.group_unselect);
					toggleButton.setChecked(false);
					Toast.makeText(AlbumJBActivity.this, Res.getString("only_choose_num"), 200).show();
					return;
				}
				// isChecked is the state before this tap: a checked cell is removed from the
				// selection, an unchecked one is added only while the list holds fewer than
				// PublicWay.num items, otherwise a toast is shown.
				if (isChecked) {
					chooseBt.setBackgroundResource(R.drawable.group_unselect);
					Bimp_jubao.tempSelectBitmap.remove(dataList.get(position));
					toggleButton.setChecked(false);
				} else if (Bimp_jubao.tempSelectBitmap.size() < PublicWay.num) {
					chooseBt.setBackgroundResource(R.drawable.group_select);
					Bimp_jubao.tempSelectBitmap.add(dataList.get(position));
					toggleButton.setChecked(true);
				} else {
					Toast.makeText(AlbumJBActivity.this, Res.getString("only_choose_num"), 200).show();
				}
				isShowOkBt();
			}

			@Override
			public void onItemClickImg(ImageView view, int position, ToggleButton button) {
				// the first grid entry opens the camera
				if (position == 0) {
					try {
						// Builds a unique file path from the current time, then creates the
						// directory part up to the last slash so the capture app can write there;
						// a path without a slash makes substring throw, which the catch absorbs.
						takePhotoUrl = ImageUtils.BASE_SDCARD_IMAGES + System.currentTimeMillis()
								+ "takephoto.jpg1";
						String newFilePath = takePhotoUrl.substring(0, takePhotoUrl.lastIndexOf('/'));
						File file1 = new File(newFilePath);
						file1.mkdirs();
						// takePhotoUrl is read again when TAKE_PHOTO returns, so it must be set
						// before the camera is launched.
						Uri u = Uri.fromFile(new File(takePhotoUrl));
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						getImageByCamera.putExtra("output", u);
						startActivityForResult(getImageByCamera, TAKE_PHOTO);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Shifts the index down by one because grid position 0 is the camera entry;
					// for example grid position 5 opens browse index 4.
					int i = position > 0 ? position - 1 : position;
					Intent intent = new Intent();
					intent.putExtra("isHideOriginal", isHideOriginal);
					intent.putExtra("isShowSelect", false);
					intent.putExtra("position", i);
					intent.putExtra("maxCount", maxCount);
					intent.setClass(AlbumJBActivity.this, GalleryJuBaoActivity.class);
					startActivityForResult(intent, BROWSE_PHOTO);
				}
			}
		});
		okButton.setOnClickListener(new AlbumSendListener());
	}

	private class CancelListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancel discards the whole shared selection, not just this visit's picks, before
			// closing.
			Bimp_jubao.tempSelectBitmap.clear();
			finish();
		}

	}

	private class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Reuses the launch intent, so its original extras travel to ImageFile along with isJB
			// and maxCount; a successful return is handled under request code 10.
			intent.putExtra("isHideOriginal", isHideOriginal);
			intent.setClass(AlbumJBActivity.this, ImageFile.class);
			intent.putExtra("isJB", true);
			intent.putExtra("maxCount", maxCount);
			startActivityForResult(intent,10);
		}
	}

	private class PreviewListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Does nothing with an empty selection; isShowOkBt also makes the view unclickable in
			// that case.
			if (Bimp_jubao.tempSelectBitmap.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("isHideOriginal", isHideOriginal);
				intent.putExtra("isShowSelect", true);
				intent.putExtra("position", 0);
				intent.putExtra("maxCount", maxCount);
				intent.setClass(AlbumJBActivity.this, GalleryJuBaoActivity.class);
				startActivityForResult(intent,BROWSE_PHOTO);
			}
		}
	}

	private class AlbumSendListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The chosen items are not put in the intent; they stay in Bimp_jubao.tempSelectBitmap
			// for the caller to read.
			intent.putExtra("isSendOriginal", false);
			intent.putExtra("isTakePhoto", false);
			setResult(Activity.RESULT_OK, intent);
			finish();

		}

	}

	/**
	 * Path of the pending camera capture, written before launching the camera and read when
	 * TAKE_PHOTO returns.
	 */
	private String takePhotoUrl = "";
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is acted on; a cancelled child leaves this screen open and the selection
		// unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:

			switch (requestCode) {
			// Camera result: hands the saved file path to the confirm screen, whose own OK result
			// comes back as SEND_TAKE_PHOTO.
			case TAKE_PHOTO:
				try {
					Intent intent = new Intent(this,
							GalleryTakePhotoActivity.class);
					intent.putExtra("url", takePhotoUrl);
					startActivityForResult(intent, SEND_TAKE_PHOTO);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				break;
			case SEND_TAKE_PHOTO:
				try {
					// Forwards the confirm screen's result data with isTakePhoto set, so the
					// caller knows the photo came from the camera.
					data.putExtra("isTakePhoto", true);
					setResult(Activity.RESULT_OK, data);
					finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case BROWSE_PHOTO:
				try {
					// Closes only if the browser left something selected; with an empty selection
					// the grid stays open for more picking.
					if (Bimp_jubao.tempSelectBitmap.size() != 0) {
						data.putExtra("isTakePhoto", false);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			// A successful bucket-picker return ends this screen with the same result as the OK
			// button.
			case 10:
				try {
					Intent intent = new Intent();
					intent.putExtra("isSendOriginal", false);
					intent.putExtra("isTakePhoto", false);
					setResult(Activity.RESULT_OK, intent);
					AlbumJBActivity.this.finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Returns true when the item was in the shared selection and has been removed, false when it
	 * was absent.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp_jubao.tempSelectBitmap.contains(imageItem)) {
			Bimp_jubao.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	/**
	 * Enables and highlights preview and OK only while at least one item is selected; called after
	 * each toggle and on resume.
	 */
	public void isShowOkBt() {
		if (Bimp_jubao.tempSelectBitmap.size() > 0) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the personal type only items that already have a server path survive, so newly
		// picked ones are dropped; otherwise the whole selection is cleared. Default back handling
		// then runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isPersonalType){
			    Iterator<ImageItem> itera = Bimp_jubao.tempSelectBitmap.iterator();
			    while(itera.hasNext()){
			        ImageItem x = itera.next();
			        if(TextUtils.isEmpty(x.serverImagePath)){
			            itera.remove();
			        }
			    }
			}else{
			    
			    Bimp_jubao.tempSelectBitmap.clear();
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}

	private int positionPreviewListener = 1;
	
	/**
	 * Orders newest first: compare on times 100 and 200 yields 1, so the item modified at 200
	 * comes before the one at 100; equal times give 0 and keep their order.
	 */
	private Comparator<ImageItem> comparator = new Comparator<ImageItem>() {
		public int compare(ImageItem lhs, ImageItem rhs) {
			int ret = 0;
			try {
				Long modifiedTime0 = Long.valueOf(lhs.modifiedTime);
				Long modifiedTime1 = Long.valueOf(rhs.modifiedTime);

				ret = modifiedTime1.compareTo(modifiedTime0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	};

	@Override
	protected void onDestroy() {
		// the receiver registered in onCreate
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
