/*
 * Binds one contact row of the member-selection list: name, a section letter header, head photo
 * and a selection box. The constructor takes the shared bitmap cache and the activity from the
 * adapter, and setData is then called for each contact. The photo comes from a local file that
 * matches the server photo, or else from a download that fills in the local path. Tags keep late
 * images off rebound rows, and any change of the box passes the bound contact to the activity.
 */
package com.ralnozo.rideeasy.group.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.GroupSelectListActivity;
import com.ralnozo.rideeasy.group.adapter.GroupSelectListAdapter;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 名称：GroupSelectListItem.java
 * 描述：选择群成员列表项
 * */
public class GroupSelectListItem {
	private CircleImageView headphoto;
	private TextView name;
	private TextView alpha;
	private LoginUser loginUser;
	private CheckBox checkBox;
	private Context context;
	private BitmapCache bitmapCache;
	private GroupSelectListActivity groupSelectListActivity;
	private GroupSelectListAdapter contactListAdapter;

	/**
	 * 头像下载完成后显示
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The row may now hold another contact, so the file is taken only if it matches
				// the bound contact's server photo.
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
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// Ignores a bitmap whose path no longer equals the tag, as happens after the row
				// is rebound.
				if ((url != null) && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	public GroupSelectListItem(Context context, View view, GroupSelectListAdapter contactListAdapter) {
		this.contactListAdapter = contactListAdapter;
		this.context = context;
		bitmapCache = contactListAdapter.bitmapCache;
		groupSelectListActivity = contactListAdapter.groupSelectListActivity;
		init(view);
	}

	private void init(View view) {
		alpha = (TextView) view.findViewById(R.id.alpha);
		name = (TextView) view.findViewById(R.id.name);
		headphoto = (CircleImageView) view.findViewById(R.id.headphoto);
		checkBox = (CheckBox) view.findViewById(R.id.select);
	}

	public void setData(final LoginUser loginUser, String currentStr, String previewStr) {
		try {
			this.loginUser = loginUser;
			name.setText(loginUser.getNickName());
			// Shows the letter only at a section start: current "C" after previous "B" shows "C",
			// while a repeated letter hides it.
			if (!currentStr.equals(previewStr)) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(currentStr);
			} else {
				alpha.setVisibility(View.GONE);
			}
			// A stale local file, one that no longer matches the server photo, is treated like no
			// file and downloaded again.
			if (TextUtils.isEmpty(loginUser.getLocalHeadImg()) || !ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
				headphoto.setImageResource(R.drawable.touxiang);
				headphoto.setTag(null);
				if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
					ImageUtils.downloadAsyncTask(headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
				}
			} else {
				headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(headphoto, "", loginUser.getLocalHeadImg(), callback);
			}
			// The box's look comes from a background drawable chosen by isSelectGroup, not from
			// its checked state.
			if (loginUser.isSelectGroup()) {
				checkBox.setBackgroundResource(R.drawable.group_select);
			} else {
				checkBox.setBackgroundResource(R.drawable.group_unselect_col);
			}
			// Set again on every bind so the callback carries the contact now shown, not one from
			// an earlier use of the row.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						groupSelectListActivity.onClickCheckBox(loginUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
