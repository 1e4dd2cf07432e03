/*
 * Binds one member row of the removal list: the name, a section letter header, the head photo and
 * a selection box. The constructor takes the shared bitmap cache and the activity from the
 * adapter, and setData is then called for each member shown. The photo is read from a local file
 * through the cache or downloaded first, and view tags let a late image land only on a row still
 * bound to that image. Changes to the box pass the row's member back to the activity.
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
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.GroupDeleteListActivity;
import com.ralnozo.rideeasy.group.adapter.GroupDeleteListAdapter;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

/**
 * 名称：GroupDeleteListItem.java
 * 描述：删除群成员列表项
 * */
public class GroupDeleteListItem {
	private CircleImageView headphoto;
	private TextView name;
	private TextView alpha;
	private CheckBox checkBox;
	private LoginUser loginUser;
	private Context context;
	private BitmapCache bitmapCache;
	private GroupDeleteListActivity groupDeleteListActivity;
	private GroupDeleteListAdapter contactListAdapter;

	/**
	 * 头像下载完成后显示
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The download is kept only if it matches the server photo of the member bound
				// now, which may differ from the one the download began for.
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
	/**
	 * Sets the bitmap only while its path, passed as params[0], still equals the view's tag; a row
	 * rebound to another member has a different or null tag, so the stale image is dropped.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if ((url != null) && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	/**
	 * Reads bitmapCache and groupDeleteListActivity from the adapter, so the adapter must have
	 * both set before items are built.
	 */
	public GroupDeleteListItem(Context context, View view, GroupDeleteListAdapter contactListAdapter) {
		this.contactListAdapter = contactListAdapter;
		this.context = context;
		bitmapCache = contactListAdapter.bitmapCache;
		groupDeleteListActivity = contactListAdapter.groupDeleteListActivity;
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
			// The letter header appears only where the section changes: previous "A" and current
			// "B" shows "B", while "B" after "B" hides it.
			if (!currentStr.equals(previewStr)) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(currentStr);
			} else {
				alpha.setVisibility(View.GONE);
			}
			// A local file that is missing or does not match the server photo is ignored. The
			// default image is shown and the tag cleared so any earlier load for this view is
			// refused, and the show callback fills in the path later.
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
			if (loginUser.isSelectGroup()) {
				checkBox.setBackgroundResource(R.drawable.group_select);
			} else {
				checkBox.setBackgroundResource(R.drawable.group_unselect_col);
			}
			// A new listener replaces the previous one on every bind, so a recycled row reports
			// the member now bound to it.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						groupDeleteListActivity.onClickCheckBox(loginUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The logged-in account gets no selection box, so it cannot be picked from this row.
			if (loginUser.getID().equals(AccountManager.getLoginUser().getID())) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
