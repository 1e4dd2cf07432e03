/*
 * Binds one search result to a list row, showing its nickname and head photo. setData either
 * displays a local photo through the adapter's shared bitmap cache or shows a placeholder and
 * starts a download. The download listener then records the local path on the entry and hands it
 * to the cache, whose callback sets the bitmap. The image view's tag holds the path currently
 * expected, so results arriving for an entry the row no longer shows are dropped.
 */
package com.ralnozo.rideeasy.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class SearchListItem {
	private Context context;
	private SearchListAdapter searchListAdapter;
	private BitmapCache bitmapCache;

	private TextView name;
	private ImageView headphoto;
	
	/**
	 * Replaced on every setData, so the download listener compares against the entry the row shows
	 * now, not the one that started the download.
	 */
	private SearchBaseInfo searchBaseInfo;
	
	public SearchListItem(Context context, View v, SearchListAdapter searchListAdapter) {
		super();
		this.searchListAdapter = searchListAdapter;
		this.context = context;
		this.bitmapCache = searchListAdapter.bitmapCache;
		init(v);
	}

	private void init(View v) {
		this.name = (TextView) v.findViewById(R.id.name);
		this.headphoto = (ImageView) v.findViewById(R.id.headphoto);
	}

	public void setData(SearchBaseInfo searchBaseInfo) {
		try {
			this.searchBaseInfo = searchBaseInfo;
			this.name.setText(searchBaseInfo.getNickname());
			
			// A stored local path is used only when ImageUtils.isMatchingImage pairs it with the
			// server URL; otherwise it is ignored and the photo is fetched again.
			if (!TextUtils.isEmpty(searchBaseInfo.getLocalHeadPhotoUrl()) && ImageUtils.isMatchingImage(searchBaseInfo.getServerHeadPhotoUrl(), searchBaseInfo.getLocalHeadPhotoUrl())) { //本地已有头像
				headphoto.setTag(searchBaseInfo.getLocalHeadPhotoUrl());
				bitmapCache.displayBmp(headphoto, "", searchBaseInfo.getLocalHeadPhotoUrl(), callback);
			} else { //本地没有图像
				// Clearing the tag makes any bitmap still loading for this reused row fail the tag
				// check in callback.
				headphoto.setTag(null);
				headphoto.setImageResource(R.drawable.touxiang);
				// With no server URL the placeholder stays and nothing is downloaded.
				if (!TextUtils.isEmpty(searchBaseInfo.getServerHeadPhotoUrl())) {
					ImageUtils.downloadAsyncTask(headphoto, searchBaseInfo.getServerHeadPhotoUrl(), downLoadImageFilePlay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /** 
	 * 头像下载回调接口
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		
		@Override
		public void downloadVideoFinished(String videoLocalURL, ImageView imageView) {}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {}

		@Override
		public void downloadFileFinished(String imageLocalUrl) {}
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				//确认返回的URL一致
				if (ImageUtils.isMatchingImage(searchBaseInfo.getServerHeadPhotoUrl(), imageLocalUrl)) {
					searchBaseInfo.setLocalHeadPhotoUrl(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void play(String localURL) {}
	};
	
	/** 
	 * 缓存工具回调接口
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The first extra parameter must equal the view's current tag, so a late bitmap
				// for a previous entry never replaces the current one.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
}
