/*
 * Holds the views of one friend-list row and fills them from a LoginUser. setData shows the local
 * head image when it still matches the server image. Otherwise it shows the default avatar and
 * starts a download whose callbacks record the local path on the user and display it. The image
 * view's tag holds the path the row expects, and the image callback applies only a bitmap whose
 * path equals that tag, so a recycled row never picks up a late image meant for an earlier user.
 */
package com.ralnozo.rideeasy.friend.bean;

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
import com.ralnozo.rideeasy.friend.adapter.FriendListAdapter;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class FriendListItem {
	private LoginUser loginUser;

	private TextView alpha;
	private TextView name;
	private CircleImageView headphoto;
	private TextView school_name;
	private TextView liao_count;
	private ImageView vip_image;

	private Context context;
	private FriendListAdapter contactListAdapter;
	private BitmapCache bitmapCache;
	/**
	 * Both completion callbacks act only when the downloaded file still matches the current user's
	 * server image, because this holder may have been rebound to another user while the download
	 * ran.
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void downloadVideoFinished(String videoUrl, ImageView imageView) {

		}

		@Override
		public void downloadHeadPhotoFinished(
				ImageView imageView, String imageLocalUrl) {
			try {
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),
						imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl,
							callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadFileFinished(String voiceUrl) {

		}

		@Override
		public void show(final ImageView headImageView, String imageLocalUrl) {
			try {
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),
						imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);
					headImageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(headImageView, "", imageLocalUrl,
							callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		@Override
		public void play(String localURL) {
			
		}
	};
	// 回调函数
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The bitmap is applied only when params[0] equals the path now stored in the
				// view's tag. A bitmap that finishes after the row was rebound, or after the tag
				// was cleared to null, is dropped.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public FriendListItem(Context context, View convertView,
			FriendListAdapter contactListAdapter) {
		this.contactListAdapter = contactListAdapter;
		this.context = context;
		bitmapCache = contactListAdapter.bitmapCache;
		init(convertView);
	}

	private void init(View convertView) {
		alpha = (TextView) convertView.findViewById(R.id.alpha);
		name = (TextView) convertView.findViewById(R.id.name);
		headphoto = (CircleImageView) convertView.findViewById(R.id.headphoto);
		school_name = (TextView) convertView.findViewById(R.id.school_name);
		liao_count = (TextView) convertView.findViewById(R.id.liao_count);
		vip_image = (ImageView) convertView.findViewById(R.id.vip_image);
	}

	public void setData(LoginUser loginUser, String currentStr,
			String previewStr) {
		try {
			this.loginUser = loginUser;

			name.setText(loginUser.getNickName());
			if (!TextUtils.isEmpty(loginUser.getSchoolName())){
				school_name.setText("来自"+loginUser.getSchoolName());
			} else {
				school_name.setText("");
			}
			// The letter header appears only on the first row of each group, when this row's index
			// string differs from the previous row's. For example, "B" after "A" shows "B", and
			// "B" after "B" hides the header. A null currentStr throws, and the catch then skips
			// the rest of the binding.
			if (!currentStr.equals(previewStr)) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(currentStr);
			} else {
				alpha.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())
					&& ImageUtils.isMatchingImage(
							loginUser.getServiceHeadImg(),
							loginUser.getLocalHeadImg())) {
				headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(headphoto, "",
						loginUser.getLocalHeadImg(), callback);
			} else {
				// Clearing the tag makes any pending bitmap for the previous user fail the tag
				// check, so the default avatar stays until this user's download finishes.
				headphoto.setTag(null);
				headphoto.setImageResource(R.drawable.touxiang);
				if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
					ImageUtils.downloadHeadPhoto(headphoto,
							loginUser.getServiceHeadImg(),
							downLoadImageFilePlay);
				}
			}
			// Adding the empty string turns the count into text. Passing the int straight to
			// setText would make Android read it as a string resource id.
			liao_count.setText(""+loginUser.getCon());
			if(loginUser.isVIP()){
				vip_image.setBackgroundResource(R.drawable.user_vip_image);
			}else{
				vip_image.setBackgroundResource(R.drawable.user_unvip_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
