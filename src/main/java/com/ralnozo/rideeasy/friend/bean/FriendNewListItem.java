/*
 * Holds the views of one row in the new-friend list and wires its two actions. setData binds the
 * name, the head image, the VIP badge and an add button whose state follows isFriend. Tapping the
 * head photo fetches the user's full profile on a new thread and opens FriendPersinalInformation.
 * Tapping the add button sends a friend request; on success it removes the user from the adapter,
 * adds the user to FriendStatic's friend list and sends a push message. Network calls run on new
 * threads and UI changes go back through runOnUiThread, so the context must be a BaseActivity.
 */
package com.ralnozo.rideeasy.friend.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendNewActivity;
import com.ralnozo.rideeasy.friend.FriendPersinalInformation;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.friend.adapter.FriendNewListAdapter;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

import org.json.JSONObject;

public class FriendNewListItem {
	private LoginUser loginUser;

	private TextView confirm_textview;
	private TextView name;
	private CircleImageView headphoto;
	private ImageView vip_image;

	private Context context;
	private FriendNewListAdapter contactListAdapter;
	private BitmapCache bitmapCache;
	private FriendNewActivity friendNewActivity;
	/**
	 * Of these callbacks only show reacts to a finished download; the others do nothing here.
	 */
	public DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void downloadVideoFinished(String videoUrl, ImageView imageView) {

		}

		@Override
		public void downloadHeadPhotoFinished(
				ImageView imageView, String imageLocalUrl) {
		}

		@Override
		public void downloadFileFinished(String voiceUrl) {

		}

		@Override
		public void show(final ImageView headImageView, String imageLocalUrl) {
			// The match check against the current user's server image stops a download started for
			// an earlier binding of this holder from setting its path on a different user.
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
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	/**
	 * 防止重复点击使用
	 */
	private boolean isClickLeftHeadPhoto = false;
	// 左侧头像监听事件------------------------------------------
	private View.OnClickListener leftHeadPhotoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The flag is set before the request thread starts and is cleared after the request or
			// on any exception, so repeated taps during a slow lookup start only one request.
			if (!isClickLeftHeadPhoto) {
				isClickLeftHeadPhoto = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String lastID = loginUser.getID();
							// The profile is requested for this row's user, with the logged-in
							// user's id sent as uuid. Each getString or getInt throws if its key
							// is missing, which clears the flag without opening the page.
							String url = "Admin/GetInfo?userid=" + lastID + "&uuid="
									+ AccountManager.getLoginUser().getID();
							String result = BllHttpGet.sendIMUrl(url);
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								if (!jsonObject.isNull("options")) {
									final JSONObject stemp = jsonObject.getJSONObject("options");
									// This local LoginUser shadows the field, so the profile data
									// fills a fresh object and the row's own user is left
									// unchanged.
									final LoginUser loginUser = new LoginUser();
									loginUser.setGender(stemp.getInt("Gender"));
									loginUser.setHeadImg(stemp.getString("HeadImg"));
									loginUser.setID(stemp.getString("ID"));
									loginUser.setLoginName(stemp.getString("Account"));
									loginUser.setNickName(stemp.getString("NickName"));
									loginUser.setRemark(stemp.getString("Remark"));
									loginUser.setSignature(stemp.getString("Signature"));
									loginUser.setDisplay(stemp.optInt("Display"));

									loginUser.setSchoolID(stemp.getString("schoolID"));
									loginUser.setSchoolName(stemp.getString("schoolName"));
									loginUser.setAdmissiondate(stemp.getString("enrollmentyear"));
									loginUser.setBirthdayDate(stemp.getString("birthDay"));
									loginUser.setConstellations(stemp.getString("constellation"));
									loginUser.setDepartment(stemp.getString("schoolDepart"));
									loginUser.setHometown(stemp.getString("birthplace"));
									loginUser.setLovestate(stemp.getString("lovestatus"));
									loginUser.setQualifications(stemp.getString("edu"));

									loginUser.setCon(stemp.getInt("con"));
									loginUser.setPhotos(stemp.getString("picalbum"));
									loginUser.setRemarkNick(stemp.getString("RemarkNick"));
									loginUser.setVIP(stemp.optInt("IsVIP"));

									((BaseActivity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// The profile screen takes its user from this static
											// field, so the field is set just before the activity
											// starts. Request code 5 is the code the calling
											// activity receives back with the result.
											FriendPersinalInformation.loginUser = loginUser;
											Intent intent = new Intent(context,
													FriendPersinalInformation.class);
											((BaseActivity) context).startActivityForResult(intent, 5);
										}
									});

								}
							}
							isClickLeftHeadPhoto = false;
						} catch (Exception ex) {
							isClickLeftHeadPhoto = false;
							ex.printStackTrace();
						}
					}
				}).start();
			}
		}
	};

	public FriendNewListItem(Context context, View convertView,
			FriendNewListAdapter contactListAdapter) {
		this.contactListAdapter = contactListAdapter;
		this.context = context;
		bitmapCache = contactListAdapter.bitmapCache;
		friendNewActivity = contactListAdapter.friendNewActivity;
		init(convertView);
	}

	private void init(View convertView) {
		confirm_textview = (TextView) convertView.findViewById(R.id.confirm_textview);
		name = (TextView) convertView.findViewById(R.id.name);
		headphoto = (CircleImageView) convertView.findViewById(R.id.headphoto);
		vip_image = (ImageView) convertView.findViewById(R.id.vip_image);
	}

	public void setData(final LoginUser loginUser) {
		try {
			this.loginUser = loginUser;

			name.setText(loginUser.getNickName());
			// Any non-empty local path is displayed here; unlike FriendListItem, there is no check
			// that it still matches the server image.
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())) {
				headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(headphoto, "",
						loginUser.getLocalHeadImg(), callback);
			} else {
				headphoto.setTag(null);
				headphoto.setImageResource(R.drawable.touxiang);
				// The default avatar stays until the download reports back through
				// downLoadImageFilePlay and passes the tag check.
				if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
					ImageUtils.downloadAsyncTask(headphoto,
							loginUser.getServiceHeadImg(),
							downLoadImageFilePlay);
				}
			}
			headphoto.setOnClickListener(leftHeadPhotoClickListener);
			// Each branch sets the text, the enabled state and the colour, so a recycled row never
			// keeps the previous user's button state. Users already added get a disabled gray
			// button that cannot send another request.
			if(loginUser.isFriend()){
				confirm_textview.setText("已添加");
				confirm_textview.setEnabled(false);
				confirm_textview.setTextColor(context.getResources().getColor(R.color.detail_gray));
			}else{
				confirm_textview.setText("添加");
				confirm_textview.setEnabled(true);
				confirm_textview.setTextColor(context.getResources().getColor(R.color.white));
			}
			if(loginUser.isVIP()){
				vip_image.setBackgroundResource(R.drawable.user_vip_image);
			}else{
				vip_image.setBackgroundResource(R.drawable.user_unvip_image);
			}
			// A new listener replaces the old one on every bind, so a click always uses the
			// loginUser passed to this call rather than the field.
			confirm_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog opened here is closed at the end of the worker thread, whether
					// the request succeeds, fails, throws or returns an empty response.
					friendNewActivity.showDialog();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								String url = "Admin/ApplyFriend?userid="
										+ AccountManager.getLoginUser().getID()+"&friendid="+loginUser.getID();
								String result = BllHttpGet.sendIMUrl(url);
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(result);
									boolean flag = jsonObject.getBoolean("flag");
									String options = jsonObject.getString("options");
									// The server's options text is shown as a toast whether or not
									// the request succeeded.
									if(!TextUtils.isEmpty(options)){
										((BaseActivity)context).showToastOnActivity(options);
									}
									// On success, removing the row and disabling the button are
									// posted to the UI thread. The shared friend list, the refresh
									// flag and the push message are handled on the worker thread
									// without waiting for that.
									if(flag){
										((Activity) context).runOnUiThread(new Runnable() {

											@Override
											public void run() {
												try {
													contactListAdapter.removeUser(loginUser);
													confirm_textview.setText("已添加");
													confirm_textview.setEnabled(false);
													confirm_textview.setTextColor(context.getResources().getColor(R.color.detail_gray));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
										FriendStatic.getFriendUsers().add(loginUser);
										// This marks the friend list as needing a reload, after
										// the new friend has been added to the shared list.
										FriendStatic.isNeedRefresh = true;
										// Notifies the other user through PushService, sending the
										// logged-in user's id as sender and the new friend's id as
										// receiver.
										PushService.sendMessage("0111",AccountManager.getLoginUser().getID(),loginUser.getID(),"","");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							friendNewActivity.dissmissDialog();
						}
					}).start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
