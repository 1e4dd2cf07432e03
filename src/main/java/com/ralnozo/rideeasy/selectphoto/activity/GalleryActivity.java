/*
 * Full-screen pager over a list of images that lets the user toggle each page's item in the shared
 * static selection Bimp.tempSelectBitmap and confirm with an optional send-original flag. onCreate
 * reads the launch extras first because init uses isShowSelect and contentPosition to choose the
 * source: the current selection, one bucket of AlbumActivity.contentList, or all buckets sorted
 * newest first. One PhotoView per item is built up front and handed to MyPageAdapter, which loads
 * bitmaps through bitmapCache as pages appear and recycles them as they leave. selectPage keeps
 * the title counter and the toggle button in step with the visible page.
 */
package com.ralnozo.rideeasy.selectphoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.selectphoto.zoom.PhotoView;
import com.ralnozo.rideeasy.selectphoto.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryActivity extends BaseActivity {

	private Context mContext;
	private Intent intent;

	private TextView positionTextView;
	private int location = 0;
	private int contentPosition = -1;
	private boolean isShowSelect = false;

	private ArrayList<PhotoView> listViews = null;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();

	private TextView del_bt;
	private ImageView back_bt;
	private boolean isHideOriginal = false;
	private TextView confirm_textview;
	private CheckBox select;
	private TextView select_textview;
	private RelativeLayout bottom_layout;
	private RelativeLayout select_relativelayout;
	private boolean isShowDelete;
	/**
	 * Selection cap checked by DelListener; taken from the maxCount extra, 9 when absent.
	 */
	private int maxCount = 9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery1);
		mContext = this;
		maxCount = getIntent().getIntExtra("maxCount", 9);
		isShowDelete = getIntent().getBooleanExtra("isShowDelete", false);
		isHideOriginal = getIntent().getBooleanExtra("isHideOriginal", false);
		isShowSelect = getIntent().getBooleanExtra("isShowSelect", false);
		contentPosition = getIntent().getIntExtra("contentPosition", -1);
		init();

		// Must exist before pager.setAdapter, since instantiateItem and destroyItem use it.
		bitmapCache = new BitmapCache(this);

		positionTextView = (TextView) findViewById(R.id.tv_title);

		back_bt = (ImageView) findViewById(R.id.gallery_back);
		del_bt = (TextView) findViewById(R.id.gallery_del);
		back_bt.setOnClickListener(new BackListener());
		del_bt.setOnClickListener(new DelListener());

		intent = getIntent();
		// Start page from the position extra; selectPage runs only for a non-empty list because it
		// indexes dataList.
		location = intent.getIntExtra("position", 0);

		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);

		for (int i = 0; i < dataList.size(); i++) {
			initListViews(dataList.get(i).getImagePath());
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.ui_10_dip));
		pager.setCurrentItem(location);
		if (!dataList.isEmpty()) {
			selectPage(location);
		}
		initView();
	}

	RelativeLayout photo_relativeLayout;

	private void initView() {
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// Hiding the original option hides the bottom bar and the toggle button; isShowDelete is
		// checked afterwards, so it brings the button back when both are set.
		if (isHideOriginal) {
			bottom_layout.setVisibility(View.GONE);
			del_bt.setVisibility(View.GONE);
		}
		
		if(isShowDelete){
		    del_bt.setVisibility(View.VISIBLE);
		}
		select_relativelayout = (RelativeLayout) findViewById(R.id.select_relativelayout);
		select_relativelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The flag is static, so the choice carries over to later instances in the
					// same process until toggled again.
					isSendOriginal = !isSendOriginal;
					if (isSendOriginal) {
						select.setBackgroundResource(R.drawable.group_select);
					} else {
						select.setBackgroundResource(R.drawable.group_unselect);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		select = (CheckBox) findViewById(R.id.select);
		if (isSendOriginal) {
			select.setBackgroundResource(R.drawable.group_select);
		} else {
			select.setBackgroundResource(R.drawable.group_unselect);
		}
		select_textview = (TextView) findViewById(R.id.select_textview);
		confirm_textview = (TextView) findViewById(R.id.confirm_textview);
		confirm_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// With nothing selected, confirming picks the page currently shown, so a
					// non-empty dataList always yields at least one selected item.
					if (Bimp.tempSelectBitmap.size() == 0) {
						ImageItem imageItem = dataList
								.get(location);
						Bimp.tempSelectBitmap.add(imageItem);
					}
					Intent intent = new Intent();
					intent.putExtra("isSendOriginal", isSendOriginal);
					setResult(Activity.RESULT_OK, intent);
					GalleryActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			try {
				selectPage(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	};

	private BitmapCache bitmapCache;
	/**
	 * Applies a loaded bitmap only when the view's tag still equals the url passed as the first
	 * param, so a late result for a view now showing another image is dropped.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			try {
				if (imageView != null && bitmap != null) {
					String url = (String) params[0];
					if (url != null && url.equals((String) imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	
	/**
	 * Records the page and shows a 1-based counter, e.g. page 2 of 5 items reads 3/5; the button
	 * shows the selection size when this page's item is selected and is blank otherwise.
	 */
	private void selectPage(int page) {
		location = page;
		positionTextView.setText((location + 1) + "/"
				+ dataList.size());
		if (dataList != null) {
			ImageItem imageItem = dataList.get(location);

			if (Bimp.tempSelectBitmap.contains(imageItem)) {
				del_bt.setText("" + Bimp.tempSelectBitmap.size());
				del_bt.setBackgroundResource(R.drawable.plugin_camera_add);
			} else {
				del_bt.setText("");
				del_bt.setBackgroundResource(R.drawable.plugin_camera_del);
			}
		}
	}

	/**
	 * Creates the list on first use; each view gets a black background, fills the pager and keeps
	 * its path through setImageUrl so the cache can load it later.
	 */
	private void initListViews(String path) {
		if (listViews == null)
			listViews = new ArrayList<PhotoView>();
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		img.setImageUrl(path);
		listViews.add(img);
	}

	private ArrayList<ImageItem> dataList;

	/**
	 * The source is fixed at creation; a null AlbumActivity.contentList or out-of-range
	 * contentPosition throws, which is caught, leaving dataList with whatever was added before
	 * that.
	 */
	private void init() {
		try {
			dataList = new ArrayList<ImageItem>();
			if (isShowSelect) {
				dataList.addAll(Bimp.tempSelectBitmap);
			} else {
				if (contentPosition >= 0) {
					dataList.addAll(AlbumActivity.contentList.get(
							contentPosition).imageList);
				} else {
					for (int i = 0; i < AlbumActivity.contentList.size(); i++) {
						dataList.addAll(AlbumActivity.contentList.get(i).imageList);
					}

					// Only the all-buckets case is sorted; a single bucket keeps its own order and
					// the selection keeps pick order.
					Collections.sort(dataList, comparator);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyPageAdapter extends PagerAdapter {

		private ArrayList<PhotoView> listViews;

		/**
		 * Page count cached when the list is set; later changes to the list itself are not counted
		 * until setListViews is called again.
		 */
		private int size;

		public void setListViews(ArrayList<PhotoView> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public MyPageAdapter(ArrayList<PhotoView> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
		 * keeping existing ones.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public void destroyItem(View container, int position, Object object) {
			// Removes the view and releases its bitmap through the cache; getCount returns size,
			// so the modulo only runs when size is nonzero.
			PhotoView img = listViews.get(position % size);
			((ViewPagerFixed) container).removeView(img);
			img.recycle(bitmapCache);

		}

		public void finishUpdate(View container) {
		}

		public Object instantiateItem(View container, int position) {
			PhotoView img = null;
			try {
				img = listViews.get(position % size);
				// Loads the bitmap when the page is created; a failure while showing or adding is
				// swallowed and the list entry is still returned.
				img.showImage(bitmapCache);
				((ViewPagerFixed) container).addView(img, 0);
			} catch (Exception e) {
			}
			return listViews.get(position % size);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			GalleryActivity.this.finish();
		}
	}

	/**
	 * Same newest-first ordering as the album grid: larger modifiedTime sorts earlier.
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

	private class DelListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Toggles the current page's item: removes it if selected, otherwise adds it unless
			// the selection already holds maxCount items, e.g. with maxCount 9 a tenth pick only
			// shows a toast.
			ImageItem imageItem = dataList.get(location);

			if (Bimp.tempSelectBitmap.contains(imageItem)) {
				Bimp.tempSelectBitmap.remove(imageItem);
				del_bt.setText("");
				del_bt.setBackgroundResource(R.drawable.plugin_camera_del);
			} else {
				if (Bimp.tempSelectBitmap.size() >= maxCount) {
					Toast.makeText(GalleryActivity.this,
							getResources().getString(R.string.only_choose_num),
							Toast.LENGTH_SHORT).show();
					return;
				}
				Bimp.tempSelectBitmap.add(
						imageItem);
				del_bt.setText("" + Bimp.tempSelectBitmap.size());
				del_bt.setBackgroundResource(R.drawable.plugin_camera_add);
			}
		}
	}


	/**
	 * Shared by all instances; initView reads it to pick the checkbox drawable and the confirm
	 * button returns it to the caller.
	 */
	public static boolean isSendOriginal = false;
}
