/*
 * Binds one cell of the group member grid, where a null member stands for an action button instead
 * of a person. The constructor takes the shared bitmap cache from the adapter. setData then shows
 * the member's name and head photo, loading a stored local file through the cache or downloading
 * the server photo first. View tags keep a late image off a cell that has been rebound.
 */
package com.ralnozo.rideeasy.group.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.adapter.GroupInformationAdapter;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 名称：GroupInformationItem.java
 * 描述：群信息中的成员项（含添加/删除成员按钮）
 * */
public class GroupInformationItem {
	private CircleImageView image;
	private TextView group_information_item_text;
	private LoginUser loginUser;
	private Context context;
	private BitmapCache bitmapCache;
	
	/**
	 * 头像下载完成后显示
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// Keeps the downloaded file only when it matches the server photo of the member
				// bound now, then records it on the member so later binds read the local file.
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
				}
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
			// params[0] is the path the load was started for; the bitmap is set only while it
			// still equals the view's tag.
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if ((url != null) && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	
	public GroupInformationItem(Context context, View view, GroupInformationAdapter contactListAdapter) {
		this.context = context;
		bitmapCache = contactListAdapter.bitmapCache;
		init(view);
	}

	private void init(View view) {
		image = (CircleImageView) view.findViewById(R.id.group_information_item_image);
		group_information_item_text = (TextView) view.findViewById(R.id.group_information_item_text);
	}

	public void setData(LoginUser loginUser, boolean isGroupMain, boolean isEnd) {
		try {
			if(loginUser == null) {
				// The delete icon needs both flags true; any other null cell, for example
				// isGroupMain true with isEnd false, shows the add icon.
				if(isGroupMain && isEnd) {
					group_information_item_text.setText("");
					image.setImageResource(R.drawable.group_delete_friend);
				} else {
					group_information_item_text.setText("");
					image.setImageResource(R.drawable.group_add_friend);
				}
			} else {
				this.loginUser = loginUser;
				group_information_item_text.setText(loginUser.getNickName());
				// Unlike the selection lists, only an empty local path triggers a download here; a
				// stored path is used without checking it against the server photo.
				if (TextUtils.isEmpty(loginUser.getLocalHeadImg())) {
					image.setTag(null);
					image.setImageResource(R.drawable.touxiang);
					if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
						ImageUtils.downloadAsyncTask(image, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
					}
				} else {
					image.setTag(loginUser.getLocalHeadImg());
					bitmapCache.displayBmp(image, "", loginUser.getLocalHeadImg(), callback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
