/*
 * Holds the views of one forward-target row and rebinds them each time the adapter reuses the row
 * for another ForwardPersonBaseInfo. The avatar comes from the local path through the shared
 * BitmapCache when ImageUtils.isMatchingImage accepts it for the server URL; otherwise a
 * placeholder shows while ImageUtils downloads the server image. The image view's tag holds the
 * path expected to appear, and the callback draws a bitmap only when its URL still equals that
 * tag, so a late load for a previously bound person is dropped.
 */
package com.ralnozo.rideeasy.customserver.forward;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class ForwardMessageListItem {

	private TextView name;
	private ImageView headphoto;
	private CheckBox checkBox;

	private ForwardMessageAdapter contactListAdapter;
	/**
	 * Replaced on every setData, so the checkbox listener and the download callback act on the
	 * person currently shown in this row.
	 */
	private ForwardPersonBaseInfo forwardPersonBaseInfo;
	private Context context;
	private BitmapCache bitmapCache;
	private ForwardMessageActivity forwardMessageActivity;

	public ForwardMessageListItem(Context context, View view,
			ForwardMessageAdapter search_friend_list_adapter,
			ForwardMessageActivity forwardMessageActivity) {
		this.contactListAdapter = search_friend_list_adapter;
		this.context = context;
		this.forwardMessageActivity = forwardMessageActivity;
		this.bitmapCache = search_friend_list_adapter.bitmapCache;
		init(view);
	}

	// 初始化
	private void init(View view) {
		name = (TextView) view.findViewById(R.id.name);
		headphoto = (ImageView) view.findViewById(R.id.headphoto);
		checkBox = (CheckBox) view.findViewById(R.id.select);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// isChecked is not passed on; only the bound item reaches the activity.
					forwardMessageActivity.checkClick(forwardPersonBaseInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 给每个对象赋值
	public void setData(ForwardPersonBaseInfo forwardPersonBaseInfo) {
		try {
			this.forwardPersonBaseInfo = forwardPersonBaseInfo;

			name.setText(forwardPersonBaseInfo.getNickname());

			if (!TextUtils.isEmpty(forwardPersonBaseInfo.getLocalHeadPhotoUrl())
					&& ImageUtils.isMatchingImage(forwardPersonBaseInfo
							.getServerHeadPhotoUrl(), forwardPersonBaseInfo
							.getLocalHeadPhotoUrl())) {

				headphoto.setTag(forwardPersonBaseInfo.getLocalHeadPhotoUrl());
				bitmapCache.displayBmp(headphoto, "", forwardPersonBaseInfo
						.getLocalHeadPhotoUrl(), callback);
			} else {
				// Clearing the tag makes the callback ignore any earlier load still pending for
				// this view.
				headphoto.setTag(null);
				headphoto.setImageResource(R.drawable.touxiang);
				if (!TextUtils.isEmpty(forwardPersonBaseInfo
						.getServerHeadPhotoUrl())) {

					ImageUtils.downloadAsyncTask(headphoto,
							forwardPersonBaseInfo.getServerHeadPhotoUrl(),
							downLoadImageFilePlay);
				}

			}
			// Selection is shown through the background drawable only; the checked state is not
			// set here, so binding never fires the change listener.
			if (forwardPersonBaseInfo.isSelect()) {
				checkBox.setBackgroundResource(R.drawable.group_select);
			} else {
				checkBox.setBackgroundResource(R.drawable.group_unselect_col);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void downloadFileFinished(String localURL) {

		}

		@Override
		public void downloadHeadPhotoFinished(ImageView top_news_item_images,
				String localURL) {

		}

		@Override
		public void downloadVideoFinished(String localURL, ImageView headphoto) {

		}

		// 数据返回--下载完成
		@Override
		public void show(ImageView mPhotoCapture, String imageLocalUrl) {
			try {
				// The row may have been rebound during the download; the result is compared with
				// the server URL of the person now bound and discarded if it does not match.
				if (!ImageUtils.isMatchingImage(
						forwardPersonBaseInfo.getServerHeadPhotoUrl(), imageLocalUrl)) {
					return;
				}
				// Storing the path lets later binds of this person take the local-cache branch of
				// setData.
				forwardPersonBaseInfo.setLocalHeadPhotoUrl(imageLocalUrl);
				mPhotoCapture.setTag(imageLocalUrl);
				bitmapCache.displayBmp(mPhotoCapture, "", imageLocalUrl,
						callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 播放
		@Override
		public void play(String localURL) {
		}

	};

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url == null || !url.equals((String) imageView.getTag())) {
					return;
				}
				imageView.setImageBitmap(bitmap);
			}

		}

	};
}
