/*
 * Binds one LoginUser to a row of the member-selection list: the name, a letter header, an avatar
 * and a check box. The avatar comes from the local file when it matches the server image.
 * Otherwise the row shows the default drawable and starts an async download, and
 * downLoadImageFilePlay shows the downloaded file. The decoded bitmap is applied through callback
 * only while the view's tag still equals that path, so a recycled row never shows another user's
 * picture. Any change of the check box is passed to MultSelectMemberActivity.onClickCheckBox.
 */
package com.ralnozo.rideeasy.customserver.video.bean;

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
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.video.MultSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.video.adapter.MultVideoSelectListAdapter;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class MultVideoSelectListItem {
	private TextView alpha;// 首字母提示
	private TextView name;// 用户姓名
	private ImageView headphoto;// 用户头像
	private CheckBox checkBox;// 选中
	private Context context;//上下文
	private LoginUser loginUser;//用户
	private MultVideoSelectListAdapter contactListAdapter;//适配器
	private BitmapCache bitmapCache;//内存加载图片
	private MultSelectMemberActivity groupSelectListActivity ;//群成员选择类
	
	public MultVideoSelectListItem(Context context, View convertView,
                                   MultVideoSelectListAdapter contactListAdapter) {
		this.contactListAdapter = contactListAdapter;
		this.context = context;
		// The bitmap cache and the activity are taken from the adapter, so the adapter must hold
		// them before any item is built.
		bitmapCache = contactListAdapter.bitmapCache;
		groupSelectListActivity = contactListAdapter. groupSelectListActivity;
		init(convertView);
	}

	/** 初始化页面部件 */
	private void init(View convertView) {
		alpha = (TextView) convertView.findViewById(R.id.alpha);
		name = (TextView) convertView.findViewById(R.id.name);
		headphoto = (ImageView) convertView.findViewById(R.id.headphoto);
		checkBox = (CheckBox) convertView.findViewById(R.id.select);
	}

	/**
	 * 设置列表项数据
	 */
	public void setData(final LoginUser loginUser, String currentStr,
			String previewStr) {
		try {
			this.loginUser = loginUser;
			name.setText(loginUser.getNickName());

			// The header shows only on the first row of a letter group: current "B" after "A"
			// shows "B", and "B" after "B" hides it. A null currentStr throws, and the outer catch
			// swallows it.
			if (!currentStr.equals(previewStr)) {//首字母不同
				alpha.setVisibility(View.VISIBLE);//显示首字母
				alpha.setText(currentStr);//设置显示的首字母
			} else {
				alpha.setVisibility(View.GONE);//隐藏首字母
			}
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())
					&& ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),loginUser.getLocalHeadImg())) {
				// The tag is the path that callback compares against, so this bitmap is accepted
				// only while the row still shows this user.
				headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(headphoto, "", loginUser.getLocalHeadImg(), callback);	
			} else {
				headphoto.setImageResource(R.drawable.touxiang);
				// Clearing the tag makes callback reject any late bitmap that was requested for
				// the user this row held before.
				headphoto.setTag(null);
				if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
					// 下载图片
					ImageUtils.downloadAsyncTask(headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
				}
			}
			// Selection is shown through the background drawable from isSelectGroup, not through
			// the check box's checked state.
			if (loginUser.isSelectGroup()) {//选中	
				checkBox.setBackgroundResource(R.drawable.group_select);
			} else {//未选中		
				checkBox.setBackgroundResource(R.drawable.group_unselect_col);
			}
			// A new listener is set on each bind, so it refers to the user bound now; a change in
			// either direction calls onClickCheckBox.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					//选择或者取消该成员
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

	/**
	 * 下载图片后开始加载
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void play(String localURL) {

		}

		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The file is used only if it still matches the server image of the user bound
				// last; its path is saved on LoginUser so later binds take the local branch.
				if (ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadFileFinished(String imageLocalUrl) {

		}

		@Override
		public void downloadVideoFinished(String imageLocalUrl, ImageView mVideoTag) {

		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView, String localURL) {

		}

	};
	
	/**
	 * 图片下载完成后显示
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				// params[0] holds the path for this bitmap; if it no longer equals the view's tag,
				// the row has been rebound and the bitmap is dropped.
				String url = (String) params[0]; 
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
}
