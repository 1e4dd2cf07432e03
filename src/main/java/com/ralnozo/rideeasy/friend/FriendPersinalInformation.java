/*
 * Shows another user's profile on a screen that reads the static loginUser field, which the caller
 * must set before starting it; without it, onCreate closes the screen at once. onCreate copies
 * that user's photo items into the shared Bimp.tempSelectBitmap list, fills the profile views in
 * init, and builds the photo grid in initPhoto. The send-message/add, delete, report and remark
 * actions run HTTP requests on background threads and refresh FriendStatic's friend cache, then
 * return to the UI thread to finish the screen or update views. onDestroy clears loginUser and the
 * shared image list, so a later screen starts from empty state.
 */
package com.ralnozo.rideeasy.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.view.CircleImageView;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.photo.GalleryActivity;
import com.ralnozo.rideeasy.personal.PersonalInformationChange;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendPersinalInformation extends BaseActivity {
	private BitmapCache bitmapCache;
	/**
	 * Profile being viewed, set by the caller before the activity starts and cleared in onDestroy;
	 * every handler here reads it.
	 */
	public static LoginUser loginUser;
	private ImageView left_bnt;
	private TextView friend_info_add_textview, friend_info_delete_textview,
			friend_info_report_textview;
	private LinearLayout friend_information_linearlayout;
	/**
	 * Set in onCreate from FriendStatic; it picks whether the main button opens a chat or sends a
	 * friend request.
	 */
	private boolean isFriend = false;

	private TextView friend_info_loginname, friend_info_nickname,
			friend_info_signature;
	private TextView friend_info_lovestate, friend_info_birthdayDate,
			friend_info_constellations;
	private TextView friend_info_department, friend_info_qualifications,
			friend_info_hometown, friend_info_admissiondate;
	private ImageView friend_info_gender;
	private CircleImageView friend_info_headphoto;
	private TextView friend_remark_nickname_textview;
	/**
	 * Read from the starting intent; only the delete flow uses it, to choose the result code.
	 */
	private boolean isFromListDetail;
	private IMSqliteUtil sqliteUtil;
	private ImageView friend_info_vip;

	/**
	 * 拍照
	 */
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private ImageView want_say_pick_photo, want_say_delete_photo;// 拍照
	private LinearLayout want_day_pick_photo_layout;
	/**
	 * Same list object as loginUser's image items; its entries are copied into
	 * Bimp.tempSelectBitmap, which the grid adapter actually reads.
	 */
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_personal_information);
		// Nothing on this screen can run without the profile, so it closes before any view is
		// bound.
		if (loginUser == null) {
			this.finish();
			return;
		}
		this.getIntent().getExtras();
		// Stored ahead of time so the report listener can send the viewed user's ID as an extra.
		id_other = loginUser.getID();
		isFromListDetail = this.getIntent().getBooleanExtra("isFromListDetail",
				false);
		sqliteUtil = new IMSqliteUtil(this);
		bitmapCache = new BitmapCache(this);
		imageItems = loginUser.getImageItems();
		// The shared list is only replaced when the user has photo items; otherwise it keeps what
		// it held, and initPhoto hides the photo row if it is empty.
		if (imageItems != null) {
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap.addAll(imageItems);
		}
		// init must run before this block because it sets the button fields that the visibility
		// changes below use, and initPhoto must run first for the photo layout field.
		init();
		initPhoto();
		isFriend = FriendStatic.isFriend(loginUser.getID());
		// A display value of 1 hides every action button plus the photo and detail sections,
		// leaving only the header profile.
		if (loginUser.getDisplay() == 1) {
			friend_info_delete_textview.setVisibility(View.GONE);
			friend_info_add_textview.setVisibility(View.GONE);
			friend_info_report_textview.setVisibility(View.GONE);
			want_day_pick_photo_layout.setVisibility(View.GONE);
			friend_information_linearlayout.setVisibility(View.GONE);
		} else {
			if (isFriend) {
				// Friends get a send-message label and the delete action; anyone else gets a
				// make-friends label with delete hidden.
				friend_info_add_textview.setText("发消息");
				friend_info_delete_textview.setVisibility(View.VISIBLE);
			} else {
				friend_info_add_textview.setText("结交朋友");
				friend_info_delete_textview.setVisibility(View.GONE);

			}
		}
		// Viewing one's own profile hides adding and reporting, whatever the branches above chose.
		if (loginUser.getID().equals(AccountManager.getLoginUser().getID())) {
			friend_info_add_textview.setVisibility(View.GONE);
			friend_info_report_textview.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field stops a later launch from showing this user without the caller
		// setting it again.
		loginUser = null;
		Bimp.clearImageItem();
	}

	/**
	 * Builds the read-only photo grid from Bimp.tempSelectBitmap; update is called after the
	 * adapter field is assigned so its null check passes and the grid height is set.
	 */
	private void initPhoto() {
		want_say_pick_photo = (ImageView) findViewById(R.id.want_say_pick_photo);
		want_say_delete_photo = (ImageView) findViewById(R.id.want_say_delete_photo);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		want_day_pick_photo_layout = (LinearLayout) findViewById(R.id.want_day_pick_photo_layout);
		// With no photos the whole photo row is hidden rather than showing an empty grid.
		if (Bimp.tempSelectBitmap == null
				|| Bimp.tempSelectBitmap.size() == 0) {
			want_day_pick_photo_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds each profile field from loginUser and attaches the click handlers; the button fields
	 * it sets are used right after by onCreate.
	 */
	private void init() {
		friend_info_vip = (ImageView) findViewById(R.id.friend_info_vip);
		if (loginUser.isVIP()) {
			friend_info_vip.setBackgroundResource(R.drawable.user_vip_image);
		} else {
			friend_info_vip.setBackgroundResource(R.drawable.user_unvip_image);
		}
		left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendPersinalInformation.this.finish();
			}
		});
		friend_information_linearlayout = (LinearLayout) findViewById(R.id.friend_information_linearlayout);
		friend_info_headphoto = (CircleImageView) findViewById(R.id.friend_info_headphoto);
		friend_info_headphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The viewer opens only once a local copy of the head image exists; until then
					// onResume's download has not finished and the tap does nothing.
					if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())) {
						CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
						chatInfo.setMes_Type(2);
						chatInfo.setServiceImageURL(loginUser
								.getServiceHeadImg());
						chatInfo.setLocalImageURL(loginUser.getLocalHeadImg());
						// The image is handed to the gallery through a static field, not the
						// intent, so it must be set before startActivity.
						GalleryActivity.chatInfo = chatInfo;
						Intent intent = new Intent(
								FriendPersinalInformation.this,
								GalleryActivity.class);
						intent.putExtra("position", "1");
						FriendPersinalInformation.this.startActivity(intent);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		friend_info_nickname = (TextView) findViewById(R.id.friend_info_nickname);
		friend_info_nickname.setText(loginUser.getNickName());
		friend_info_loginname = (TextView) findViewById(R.id.friend_info_loginname);
		friend_info_loginname.setText("学校:" + loginUser.getSchoolName());

		friend_info_signature = (TextView) findViewById(R.id.friend_info_signature);
		friend_info_signature.setText("个性签名:" + loginUser.getSignature());
		friend_info_lovestate = (TextView) findViewById(R.id.friend_info_lovestate);
		friend_info_lovestate.setText(loginUser.getLovestate());

		friend_info_birthdayDate = (TextView) findViewById(R.id.friend_info_birthdayDate);
		friend_info_birthdayDate.setText(loginUser.getBirthdayDate());

		friend_info_constellations = (TextView) findViewById(R.id.friend_info_constellations);
		friend_info_constellations.setText(loginUser.getConstellations());

		friend_info_department = (TextView) findViewById(R.id.friend_info_department);
		friend_info_department.setText(loginUser.getDepartment());
		friend_info_qualifications = (TextView) findViewById(R.id.friend_info_qualifications);
		friend_info_qualifications.setText(loginUser.getQualifications());

		friend_info_hometown = (TextView) findViewById(R.id.friend_info_hometown);
		friend_info_hometown.setText(loginUser.getHometown());

		friend_info_admissiondate = (TextView) findViewById(R.id.friend_info_admissiondate);
		friend_info_admissiondate.setText(loginUser.getAdmissiondate());

		friend_info_gender = (ImageView) findViewById(R.id.friend_info_gender);
		// Only values 0 and 1 set an icon; any other gender value leaves the image without a
		// background.
		if (loginUser.getGender() == 0) {// 女
			friend_info_gender
					.setBackgroundResource(R.drawable.friend_info_female_image);
		} else if (loginUser.getGender() == 1) {// 男
			friend_info_gender
					.setBackgroundResource(R.drawable.friend_info_male_image);
		}
		friend_info_add_textview = (TextView) findViewById(R.id.friend_info_add_textview);
		friend_info_add_textview.setOnClickListener(addFriendClickListener);
		friend_remark_nickname_textview = (TextView) findViewById(R.id.friend_remark_nickname_textview);
		friend_remark_nickname_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendPersinalInformation.this,
						PersonalInformationChange.class);
				intent.putExtra("content", loginUser.getRemarkNick());
				intent.putExtra("title", "设置备注");
				// Request code 1 sends the edited remark to onActivityResult, which saves it on
				// the server.
				startActivityForResult(intent, 1);
			}
		});
		// Remarks apply only to friends, so the entry is hidden for everyone else.
		if (!FriendStatic.isFriend(loginUser.getID())) {
			friend_remark_nickname_textview.setVisibility(View.GONE);
		}
		friend_info_delete_textview = (TextView) findViewById(R.id.friend_info_delete_textview);
		friend_info_delete_textview.setOnClickListener(deleteFriendClickListener);
		friend_info_report_textview = (TextView) findViewById(R.id.friend_info_report_textview);
		friend_info_report_textview.setOnClickListener(reportOnClickListener);
	}

	private String id_other = "";
	/**
	 * Opens the report screen with request code 20, passing a complaint page address built from
	 * the viewed user's ID and the signed-in user's ID.
	 */
	private View.OnClickListener reportOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FriendPersinalInformation.this,
					FriendReportActivity.class);
			intent.putExtra("title", "举报");
			intent.putExtra("ID_Other", id_other);
			intent.putExtra("url", "http://api.example/Home/complaint?fuserid="
					+ loginUser.getID()
					+ "&userid=" + AccountManager.getLoginUser().getID());
			startActivityForResult(intent, 20);
		}
	};
	private OnClickListener addFriendClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// For a friend, the chat screen needs the ID as an Integer; a non-numeric ID makes
				// Integer.valueOf throw, which the outer catch logs, so no chat opens.
				if (isFriend) {
					Intent intent = new Intent(FriendPersinalInformation.this,
							CustomServiceListDetail.class);
					intent.putExtra("userid",
							Integer.valueOf(loginUser.getID()));
					intent.putExtra("toNickName", loginUser.getNickName());
					intent.putExtra("isGroupChat", false);
					startActivity(intent);
					finish();
				} else {
					// One request at a time: the button is enabled again when it ends.
					v.setEnabled(false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Sends the friend request; the reply is JSON with options
								// (message text), flag (success) and status (what the server did).
								String result = BllHttpGet
										.sendIMUrl("Admin/ApplyFriend?userid="
												+ AccountManager.getLoginUser()
														.getID()
												+ "&friendid="
												+ loginUser.getID());
								// This return is inside the try, so the finally block still
								// re-enables the button when the reply is empty.
								if (TextUtils.isEmpty(result)) {
									return;
								}
								JSONObject jsonObject = new JSONObject(result);
								String options = jsonObject
										.getString("options");
								FriendPersinalInformation.this
										.showToastOnActivity(options);
								boolean flag = jsonObject.getBoolean("flag");
								if (flag) {
									FriendStatic.isNeedRefresh = true;
									int status = jsonObject.getInt("status");
									// Status 2 means a request is pending, so the other user is
									// sent a push of type 0110 carrying the sender's nickname;
									// status 1 means the friendship was accepted at once.
									if (status == 2) {
										// 发送好友申请
										PushService
												.sendMessage(
														"0110",
														AccountManager
																.getLoginUser()
																.getID(),
														loginUser.getID(),
														AccountManager
																.getLoginUser()
																.getNickName(),
														"");
									} else if (status == 1) {
										// 直接加入到我的好友列表
										LoginUser user = loginUser.cloneLoginUser();
										List<LoginUser> loginUsers = FriendStatic
												.getFriendUsers();
										loginUsers.add(user);
										PushService.sendMessage("0111",
												AccountManager.getLoginUser()
														.getID(),
												loginUser.getID(), "", "");
									}
									FriendPersinalInformation.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											FriendPersinalInformation.this.finish();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// posting to the view runs the re-enable on the UI thread, since
								// this code runs on the worker thread.
								v.post(new Runnable() {
									@Override
									public void run() {
										v.setEnabled(true);
									}
								});
							}
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Deletes the friendship on the server and, on success, removes local traces: stored chat
	 * messages, the custom-service entry and the cached friend record.
	 */
	private View.OnClickListener deleteFriendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String result = BllHttpGet.sendIMUrl("Admin/DelFriend?userid="
								+ AccountManager.getLoginUser().getID()
								+ "&friendid="
								+ loginUser.getID());

						if (TextUtils.isEmpty(result)) {
							return;
						}
						JSONObject jsonObject = new JSONObject(result);
						String options = jsonObject.getString("options");
						boolean flag = jsonObject.getBoolean("flag");
						FriendPersinalInformation.this
								.showToastOnActivity(options);
						// Local data is removed only when the server reports success, so a failed
						// request leaves chat history in place.
						if (flag) {
							// 删除好友聊天记录
							sqliteUtil.deleteALLMessageByID(loginUser.getID(),
									false);
							CustomServiceStatic.removeCustomServicePersonInfo(
									loginUser.getID(), false);
							FriendStatic.isNeedRefresh = true;
							FriendStatic.deleteFriend(loginUser.getID());
							FriendPersinalInformation.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// FINISH is set only when the screen was opened
											// with isFromListDetail.
											if (isFromListDetail) {
												FriendPersinalInformation.this.setResult(CustomServiceListDetail.FINISH);
											}
											FriendPersinalInformation.this.finish();
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	};
	/**
	 * Download callback for the head photo; only show does work, and the other callbacks are left
	 * empty.
	 */
	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {

		@Override
		public void play(String localURL) {
		}

		@Override
		public void show(ImageView imageView, String imageLocalUrl) {
			try {
				// The downloaded file is used only if it matches the user's current server image,
				// so a late result for an old image is ignored.
				if (ImageUtils.isMatchingImage(
						loginUser.getServiceHeadImg(), imageLocalUrl)) {
					loginUser.setLocalHeadImg(imageLocalUrl);

					// Tagging the view with the path lets the image callback check that this
					// bitmap still belongs to the view.
					imageView.setTag(imageLocalUrl);
					bitmapCache.displayBmp(imageView, "", imageLocalUrl,
							callback);
					// 更新为好友数据

					LoginUser user = FriendStatic.getFriendUser(loginUser.getID());
					if (user != null) {
						user.setLocalHeadImg(loginUser.getLocalHeadImg());
						user.setHeadImg(loginUser.getServiceHeadImg());
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		public void downloadFileFinished(String fileURL) {
		}

		@Override
		public void downloadVideoFinished(String localUrl, ImageView imageView) {

		}

		@Override
		public void downloadHeadPhotoFinished(ImageView imageView,
				String imageLocalUrl) {

		}
	};
	/**
	 * Applies a loaded bitmap only when the first extra parameter equals the view's tag; a view
	 * retagged for another image in the meantime is not overwritten.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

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
	 * Request code 1 comes from the remark editor and code 20 from the report screen; other codes
	 * are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The new remark comes back in the result extra and is URL-encoded below,
						// so spaces or ampersands do not break the query string.
						String nickname = data.getStringExtra("result");
						String result = BllHttpGet
								.sendIMUrl("Admin/EditFriendNickName?userid="
										+ AccountManager.getLoginUser()
												.getID()
										+ "&friendid="
										+ loginUser.getID()
										+ "&nickName="
										+ Uri.encode(nickname));
						if (TextUtils.isEmpty(result)) {
							return;
						}
						JSONObject jsonObject = new JSONObject(result);
						String msg = jsonObject.getString("options");
						if (!TextUtils.isEmpty(msg)) {
							FriendPersinalInformation.this
									.showToastOnActivity(msg);
						}
						boolean flag = jsonObject.getBoolean("flag");
						if (flag) {
							// The remark is saved on the profile and in the friend cache only
							// after the server accepts it; RESULT_OK then tells the caller
							// something changed.
							loginUser.setRemarkNick(nickname);
							FriendStatic.setRemarkNickName(loginUser.getID(),
									nickname);
							FriendPersinalInformation.this.setResult(RESULT_OK);
							FriendPersinalInformation.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// View updates go through runOnUiThread because this
											// code runs on the worker thread.
											FriendPersinalInformation.this.friend_info_nickname.setText(loginUser.getNickName());
										}
									});

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case 20:
			// After the report screen returns, the grid is rebuilt from the user's current image
			// items, re-sizing it through update.
			imageItems = loginUser.getImageItems();
			if (imageItems != null) {
				Bimp.tempSelectBitmap.clear();
				Bimp.tempSelectBitmap.addAll(imageItems);
				adapter.update();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen: a cached local head image is shown straight away;
		// otherwise a placeholder is set and the server image is downloaded through
		// downLoadImageFilePlay.
		try {
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg())) {
				friend_info_headphoto.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(friend_info_headphoto, "",
						loginUser.getLocalHeadImg(), callback);
			} else {
				friend_info_headphoto
						.setImageResource(R.drawable.touxiang);
				ImageUtils.downloadAsyncTask(friend_info_headphoto,
						loginUser.getServiceHeadImg(), downLoadImageFilePlay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示相册列表
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		/**
		 * Starts at -1, meaning no item is selected; only the setter and getter touch it.
		 */
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 更新相册列表
		 */
		public void update() {
			// Grid height is fixed by row count, at 100dp per row: up to 3 photos use one row and
			// more use two, so 5 photos give 200dp, converted to pixels by Conn.dip2px.
			if (adapter != null) {
				int size = Bimp.tempSelectBitmap.size();
				int lineNum = 1;
				if (size <= 3) {
					lineNum = 1;
				} else {
					lineNum = 2;
				}
				noScrollgridview.getLayoutParams().height = Conn.dip2px(
						FriendPersinalInformation.this, 100 * lineNum);
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			// Item count follows the shared Bimp list directly, so changes to that list appear
			// after notifyDataSetChanged.
			return (Bimp.tempSelectBitmap.size());
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Item设置
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.deleteimage = (ImageView) convertView
						.findViewById(R.id.item_grida_delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							// The full-screen viewer opens only for photos already saved locally,
							// in read-only mode through the isLook extra.
							if (!TextUtils
									.isEmpty(Bimp.tempSelectBitmap.get(position).imagePath)) {
								Intent intent = new Intent(
										FriendPersinalInformation.this,
										com.ralnozo.rideeasy.personal.photo.GalleryActivity.class);
								intent.putExtra("position", position);
								intent.putExtra("isLook", true);
								FriendPersinalInformation.this.startActivity(intent);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				});
				// The delete badge is always hidden, because visitors cannot remove another user's
				// photos.
				holder.deleteimage.setVisibility(View.GONE);
				if (position == Bimp.tempSelectBitmap.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.want_say_pick_photo));
					if (position == 5) {
						holder.image.setVisibility(View.GONE);
						holder.deleteimage.setVisibility(View.GONE);
					}
				} else {
					ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
					// With no local path, or a local file that does not match the server image, a
					// placeholder is shown and downLoadGridView fills in the image when the
					// download ends.
					if (TextUtils.isEmpty(imageItem.imagePath)
							|| !ImageUtils.isMatchingImage(
									imageItem.serverImagePath,
									imageItem.imagePath)) {
						holder.image
								.setImageResource(R.drawable.touxiang);
						ImageUtils.downloadPersonalAsyncTask(position,
								holder.image, imageItem.serverImagePath,
								downLoadGridView);

					} else {
						holder.image.setImageBitmap(Bimp.tempSelectBitmap
								.get(position).getBitmap());
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView deleteimage;
		}

		/**
		 * Message 1 redraws the grid; loading sends it from its worker thread so the refresh runs
		 * on the UI thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Raises Bimp.max by one per step until it equals the shared list size, sending a refresh
		 * message after each step and once more at the end.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	// 图片下载完成后显示
	private PersonalInformationSetting.DownloadPersonalGridView downLoadGridView = new PersonalInformationSetting.DownloadPersonalGridView() {

		@Override
		public void show(int position, ImageView imageView,
				String imageLocalUrl) {
			try {
				// The local path is recorded first because getBitmap is then called on the same
				// item to show it; if the list changed and the position no longer exists, the
				// exception is caught and logged.
				Bimp.tempSelectBitmap.get(position).imagePath = imageLocalUrl;
				imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

}
