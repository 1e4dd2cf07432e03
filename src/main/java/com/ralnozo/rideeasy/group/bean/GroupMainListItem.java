/*
 * Binds one row of the group list to a GroupBaseInfo, showing its nickname and head photo. The
 * constructor takes the adapter's shared bitmap cache. setData then either loads the stored local
 * photo through the cache or shows the default image and downloads the server photo. The download
 * callback records the local path on the group and loads it.
 */
package com.ralnozo.rideeasy.group.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.adapter.GroupMainListAdapter;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 名称：GroupMainListItem.java
 * 描述：群列表项
 * */
public class GroupMainListItem {
	private CircleImageView headphoto;
	private TextView name;
	private GroupBaseInfo groupBaseInfo;
	private Context context;
	private BitmapCache bitmapCache;
	private GroupMainListAdapter contactListAdapter;
	
	/**
	 * 头像下载完成后显示
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The row may hold another group by now: only its own file is taken.
				if (!ImageUtils.isMatchingImage(groupBaseInfo.getServerHeadImg(), imageLocalUrl)) {
					return;
				}
				// Storing the path on the group lets the next bind of this group take the local
				// branch in setData instead of downloading again.
				groupBaseInfo.setLocalHeadImg(imageLocalUrl);
				imageView.setTag(imageLocalUrl);
				bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void play(String localURL) {}
		@Override
		public void downloadFileFinished(String fileUrl) {}
		@Override
		public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {}
		@Override
		public void downloadVideoFinished(String videoUrl, ImageView imageView) {}
	};
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				// The bitmap is set only while the path it was loaded for still equals the view's
				// tag, which setData resets on every bind.
				String url = (String) params[0];
				if ((url != null) && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	
	/**
	 * The adapter's bitmapCache must be set before rows are built, since every image load here
	 * goes through it.
	 */
	public GroupMainListItem(Context context, View view, GroupMainListAdapter contactListAdapter) {
		this.contactListAdapter = contactListAdapter;
		this.context = context;
		bitmapCache = contactListAdapter.bitmapCache;
		init(view);
	}

	private void init(View view) {
		name = (TextView) view.findViewById(R.id.name);
		headphoto = (CircleImageView) view.findViewById(R.id.headphoto);
	}

	public void setData(GroupBaseInfo groupBaseInfo) {
		try {
			this.groupBaseInfo = groupBaseInfo;
			name.setText(groupBaseInfo.getNickName());
			if (TextUtils.isEmpty(groupBaseInfo.getLocalHeadImg())) {
				// Clearing the tag first means any load still pending for the group this view
				// showed before can no longer match it.
				headphoto.setTag(null);
				headphoto.setImageResource(R.drawable.touxiang);
				if (!TextUtils.isEmpty(groupBaseInfo.getServerHeadImg())) {
					ImageUtils.downloadAsyncTask(headphoto, groupBaseInfo.getServerHeadImg(), downLoadImageFilePlay);
				}
			} else {
				headphoto.setTag(groupBaseInfo.getLocalHeadImg());
				bitmapCache.displayBmp(headphoto, "", groupBaseInfo.getLocalHeadImg(), callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
