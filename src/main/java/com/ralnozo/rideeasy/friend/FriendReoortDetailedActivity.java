/*
 * Lets the signed-in user file a report against another user, made of a required text reason and
 * optional photos. The photos live in the static list Bimp_jubao.tempSelectBitmap. onCreate and
 * onDestroy clear that list, and the inner GridAdapter draws it as thumbnails followed by an "add"
 * cell that opens the album screen through startActivityForResult. On commit, a background thread
 * uploads each photo that has no server path yet, joins the returned paths with commas and posts
 * them with the reason and the two IDs taken from the launching Intent. requestFinished then moves
 * back to the UI thread to clear the busy flag, hide the loading overlay and show a toast.
 */
package com.ralnozo.rideeasy.friend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumJBActivity;
import com.ralnozo.rideeasy.selectphoto.activity.GalleryJuBaoActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp_jubao;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 举报详细信息
 */
public class FriendReoortDetailedActivity extends BaseActivity implements OnClickListener {

	private Button btn_commit, btn_left;

	/**
	 * Request code used both by the add cell's startActivityForResult call and by the matching
	 * branch in onActivityResult.
	 */
	private final int UPDATE_PHOTO = 20;

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private ImageView want_say_delete_photo;

	/**
	 * Path of the JPEG written by the PICK_PHOTO branch; commit only tests it for emptiness.
	 */
	private String photoPath = "";

	private EditText want_say_evaluation;// 评价

	/** 本地 选择图片 */
	public static boolean changeBimp = false;

	/** 服务端图片地址字符串 */
	private String serverPictureUrl = "";

	/**
	 * Stops commit from starting a second upload thread while one is running; it is set on the UI
	 * thread in commit and cleared only inside requestFinished.
	 */
	private boolean isRequestData = false;

	/** 拍照获取 照片 */
	private final int TAKE_PHOTO = 1;
	/** 图库获取 图片 */
	private final int PICK_PHOTO = 2;

	/**
	 * Snapshot of the logged-in user taken in onCreate; newAdapter and deletePersonalPhoto read
	 * and change its image items.
	 */
	private LoginUser loginUser;

	/**
	 * Both IDs come from Intent extras and are sent as fuserId and cId; they stay null if the
	 * launcher did not supply them.
	 */
	private String ID_Other = "";
	private String ID_Repory = "";

	/**
	 * Loading overlay, shown while a request runs and hidden by requestFinished, dissmisDialog or
	 * a tap.
	 */
	private RelativeLayout RelativeLayoutJiazai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_repory_detailed);
		ID_Other = getIntent().getStringExtra("ID_Other");
		ID_Repory = getIntent().getStringExtra("ID_Repory");

		loginUser = AccountManager.getLoginUser();
		// Set true while this screen is open and reset to false by the back button and by
		// onDestroy.
		changeBimp = true;
		// Clearing the shared list here, and again in onDestroy, keeps photos from an earlier
		// report out of this one.
		Bimp_jubao.clearImageItem();

		init();
	}

	private void init() {
		// 创建后装的图片
		noScrollgridview = (GridView) findViewById(R.id.activity_friend_repory_detailed_noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉GridView选中的背景色
		adapter = new GridAdapter(this);
		// The adapter field is assigned on the line above, so update() passes its null check and
		// sets the grid height before the adapter is attached.
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		want_say_delete_photo = (ImageView) findViewById(R.id.activity_friend_repory_detailed_want_say_delete_photo);

		btn_commit = (Button) findViewById(R.id.activity_friend_repory_detailed_want_say_commit);
		btn_commit.setOnClickListener(this);
		btn_left = (Button) findViewById(R.id.activity_friend_repory_detailed_btn_left);
		btn_left.setOnClickListener(this);

		want_say_evaluation = (EditText) findViewById(R.id.activity_friend_repory_detailed_want_say_evaluation);
		want_say_evaluation.addTextChangedListener(textWatcher);
		want_say_evaluation.setSelection(0);
		want_say_evaluation.setHint("");
		// When the text runs past four lines, the parent is asked not to intercept touches so the
		// EditText can scroll its own content; ACTION_UP releases the request, and returning false
		// leaves normal cursor and focus handling to the EditText.
		want_say_evaluation.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean touchFlag = false;
				try {
					if (want_say_evaluation.getLineCount() > 4) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					// Masking with ACTION_MASK strips the pointer-index bits, so ACTION_UP is
					// still matched during multi-touch.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return touchFlag;
			}
		});

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Starts hidden. A tap hides it, but a running upload carries on and isRequestData stays
		// true until requestFinished runs.
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Holds the last decoded gallery bitmap so it can be recycled before the next pick and in
	 * onDestroy.
	 */
	private Bitmap pickBitmap = null;

	/** 回收 选择图库图片 */
	private void releasePickBitmap() {
		if (pickBitmap != null && !pickBitmap.isRecycled()) {
			pickBitmap.recycle();
			pickBitmap = null;
		}
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled or failed result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Decodes the picked image twice, first for its size and then downsampled, and writes
			// a JPEG of roughly 100 KB or less to photoPath.
			case PICK_PHOTO:
				try {
					releasePickBitmap();
					Uri uri = data.getData();
					InputStream input = getContentResolver()
							.openInputStream(uri);
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					// A bounds-only decode returns a null bitmap and fills only outWidth and
					// outHeight, so no pixel memory is used here.
					newOpts.inJustDecodeBounds = true;// 只读边,不读内容
					try {
						pickBitmap = BitmapFactory.decodeStream(input, null, newOpts);
					} finally {
						// The first decode consumes the stream, which is why it is reopened before
						// the real decode.
						input.close();
					}

					int oW = newOpts.outWidth, oH = newOpts.outHeight;
					float hh = 800f;// 这里设置高度为800f
					float ww = 480f;// 这里设置宽度为480f
					// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
					int be = 1;// be=1表示不缩放
					// Example: a 3000x2000 landscape image gives be = (int)(3000/480) = 6. A
					// square image matches neither branch and keeps be = 1.
					if (oW > oH && oW > ww) {// 如果宽度大的话根据宽度固定大小缩放
						be = (int) (newOpts.outWidth / ww);
					} else if (oW < oH && oH > hh) {// 如果高度高的话根据高度固定大小缩放
						be = (int) (newOpts.outHeight / hh);
					}

					// Keeps the sample size at least 1, for instance for a 500x490 image, where
					// 500/480 truncates to 1 anyway.
					if (be <= 0)
						be = 1;
					newOpts = new BitmapFactory.Options();
					newOpts.inSampleSize = be;
					input = getContentResolver().openInputStream(uri);
					try {
						pickBitmap = BitmapFactory.decodeStream(input, null, newOpts);
					} finally {
						input.close();
					}

					FileOutputStream out = null;
					// The file name is the current time in milliseconds, placed under
					// ImageUtils.BASE_SDCARD_IMAGES.
					final String path =ImageUtils.BASE_SDCARD_IMAGES + System.currentTimeMillis() + ".jpg";
					photoPath = path;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int options = 100;
					pickBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
					options -= 20;// 每次都减少20
					// Qualities tried are 100, 80, 60, 40, 20 and 0, and the loop stops once the
					// output is under 101 KB. Example: 300 KB at 100, 150 KB at 80 and 90 KB at 60
					// stops the loop, and the 60-quality bytes are written.
					while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
						baos.reset();// 重置baos即清空baos
						pickBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
						options -= 20;// 每次都减少20
					}

					try {
						out = new FileOutputStream(path);
						out.write(baos.toByteArray());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			// When the album screen reports a new camera shot, its file URL is appended as an
			// ImageItem; in every case update() re-reads the shared list and resizes the grid.
			case UPDATE_PHOTO:
				try {
					if (data != null) {
						boolean isTakePhoto = data.getBooleanExtra(
								"isTakePhoto", false);
						if (isTakePhoto) {
							String url = data.getStringExtra("url");
							ImageItem tmpItem = new ImageItem();
							tmpItem.imagePath = url;
							Bimp_jubao.tempSelectBitmap.add(tmpItem);
						}
					}
					if (adapter != null) {
						adapter.update();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}
			break;

		}
	}

	/** 提交 举报 */
	private void commit() {
		if (!TextUtils.isEmpty(photoPath) && !isWIFI()) {
		}

		// The reason is required; an empty field shows a toast and returns before any thread
		// starts.
		if (TextUtils.isEmpty(want_say_evaluation.getText().toString())) {
			Toast.makeText(this, "请填写举报内容", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!isRequestData) {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			isRequestData = true;
			// 反馈 数据 到 服务 端
			new Thread(new Runnable() {
				public void run() {
					try {

						// This aliases the shared list, so the server paths stored on its items
						// outlast the thread, and a later commit uploads only the items still
						// lacking one.
						List<ImageItem> imageItems = Bimp_jubao.tempSelectBitmap;

						// 发送图片到服务器
						for (int i = 0; i < imageItems.size(); i++) {
							if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
								String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);
								imageItems.get(i).serverImagePath = serverUrl;
							}
						}
						// 整合成 服务端 可识别的图片地址字符串
						serverPictureUrl = "";
						for (int i = 0; i < imageItems.size(); i++) {
							if (!TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
								serverPictureUrl += "," +imageItems.get(i).serverImagePath;
							}
						}

						serverPictureUrl = serverPictureUrl.replaceFirst(",", "");

						   List<NameValuePair> params=new ArrayList<>();
						   // Reads the current login user again rather than the loginUser field
						   // captured in onCreate.
						   params.add(new NameValuePair("userId", ""+ AccountManager.getLoginUser().getMem_ID()));  //当前登录人
						   params.add(new NameValuePair("fuserId", ID_Other));  //被举报人
						   params.add(new NameValuePair("cId", ID_Repory));
						   params.add(new NameValuePair("reason", want_say_evaluation.getText().toString()));
						   params.add(new NameValuePair("imgs", serverPictureUrl));
						String url="/Home/DoInsertReason";
						// 提交举报
						String result = BllHttpPost.sendIMUrl(url, params);
						// Any non-empty reply counts as delivered. A non-empty msg shows the
						// success toast and the screen closes; an empty one shows the network
						// error toast. A reply without "msg" throws and shows the network error toast.
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							// 举证 成功 返回
							String msg = jsonObject.getString("msg");
							requestFinished(msg);
							finish();
						}else {
							requestFinished("");
						}
					} catch (Exception e) {
						requestFinished("");
					}
					// Every path above has already queued requestFinished, so this second hide
					// runs after it on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
						}
					});
				}
			}).start();
		}
	}

	/** 请求结束 提示结果 */
	private void requestFinished(final String text) {
		// Posts to the UI thread because toasts and views must be touched there. Any non-empty
		// text shows the fixed success message; the text itself is never displayed.
		runOnUiThread(new Runnable() {
			public void run() {
				isRequestData = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(FriendReoortDetailedActivity.this, "举报成功!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FriendReoortDetailedActivity.this, "网络错误!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 监听 输入 字符串 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Warns on every edit once the text reaches 2000 characters, but does not cut the
			// text.
			if (s.length() >= 2000) {
				Toast.makeText(FriendReoortDetailedActivity.this, "超过输入上限!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 当前 网络 是否是 WIFI网络 */
	private boolean isWIFI() {
		// Returns false when there is no active network, when it is not TYPE_WIFI, or when the
		// lookup throws.
		boolean isWifi = false;
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
			if (activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isWifi = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isWifi;
	}

	@Override
	protected void onResume() {
		// Rows follow the photo count: 0–2 photos give 1 row, 3–5 give 2 and 6 or more give 3,
		// with each row 100 dp high. This value overwrites the height update() has just set.
		try {
			if (adapter != null) {
				adapter.update();

				int lineNum = 1;
				if (Bimp_jubao.tempSelectBitmap.size() < 3) {
					lineNum = 1;
				} else if (Bimp_jubao.tempSelectBitmap.size() < 6) {
					lineNum = 2;
				} else {
					lineNum = 3;
				}
				noScrollgridview.getLayoutParams().height = Conn.dip2px(this, lineNum * 100);// 设置item显示的行数，防止布局无法自适应，不要放在init()方法中
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Resets the shared state and recycles the picked bitmap so the next report screen starts
		// empty.
		changeBimp = false;
		releasePickBitmap();
		Bimp_jubao.clearImageItem();

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_friend_repory_detailed_btn_left:

			changeBimp = false;
			finish();

			break;
		case R.id.activity_friend_repory_detailed_want_say_commit:
			commit();
			break;
		}
	}

	/**
	 * Callback passed to ImageUtils.downloadPersonalAsyncTask. It stores the downloaded local path
	 * on the item at that position and shows its bitmap; if the position is no longer valid, the
	 * exception is caught.
	 */
	private PersonalInformationSetting.DownloadPersonalGridView downLoadGridView = new PersonalInformationSetting.DownloadPersonalGridView() {

		@Override
		public void show(int position, ImageView show, String imagePath) {
			try {
				Bimp_jubao.tempSelectBitmap.get(position).imagePath = imagePath;
				show.setImageBitmap(Bimp_jubao.tempSelectBitmap.get(position).getBitmap());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 更新 个人照片
	 */
	private void updatePersonalPhoto() {
		// Uploads photos the same way commit does, then joins them as path, the encoded "|" and
		// the item id. Example: path "p" with id 5 gives "p%7C5".
		new Thread(new Runnable() {
			public void run() {
				try {
					List<ImageItem> imageItems = Bimp_jubao.tempSelectBitmap;
					/** 发送图片到服务器 **/
					for (int i = 0; i < imageItems.size(); i++) {
						if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
							String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);
							imageItems.get(i).serverImagePath = serverUrl;
						}
					}

					String serverPictureUrl = "";
					/** 整合成 服务端 可识别的图片地址字符串 **/
					for (int i = 0; i < imageItems.size(); i++) {
						if (!TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
							int id = imageItems.get(i).getId();
							serverPictureUrl += "," + imageItems.get(i).serverImagePath+Uri.encode("|") + id;
						}
					}

					serverPictureUrl = serverPictureUrl.replaceFirst(",", "");
				} catch (Exception e) {
					dissmisDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 重新创建 新的 adapter
	 */
	private void newAdapter() {
		// Runs on the UI thread and replaces the shared list with the login user's image items,
		// then builds and attaches a new adapter.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Bimp_jubao.clearImageItem();
					Bimp_jubao.tempSelectBitmap.addAll(loginUser.getImageItems());
					adapter = new GridAdapter(FriendReoortDetailedActivity.this);
					adapter.update();
					noScrollgridview.setAdapter(adapter);
				} catch (Exception e) {
					dissmisDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses GONE rather than INVISIBLE and may be called from any thread, because it posts to the
	 * UI thread.
	 */
	private void dissmisDialog() {
		runOnUiThread(new Runnable() {// 需要在 主线程 所以 需要在 runOnUiThread(Runnable r) 下运行

					public void run() {
						try {
							RelativeLayoutJiazai.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 删除 个人照片 **/
	private void deletePersonalPhoto(final int id) {
		// Sends a GET with the image id and toasts any non-empty msg. When options is "Success",
		// it removes the first item with that id from both the shared list and the login user's
		// items, rebuilds the user's photo string, saves it to SharedPreferences and refreshes the
		// grid. dissmisDialog runs at the end whether or not the request succeeded.
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = "Home/DoDelPicalbumAction?imgid=" + id;
					String str = BllHttpGet.sendIMUrl(url);
					if (!TextUtils.isEmpty(str)) {
						JSONObject jsonObject = new JSONObject(str);
						// 举证 成功 返回
						String msg = jsonObject.getString("msg");
						if (!TextUtils.isEmpty(msg)) {
							showToastOnActivity(msg);
						}
						// 删除 本地 数据
						String options = jsonObject.getString("options");
						if ("Success".equals(options)) {
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										for (int i = 0; i < Bimp_jubao.tempSelectBitmap.size(); i++) {
											if (id == Bimp_jubao.tempSelectBitmap.get(i).getId()) {
												Bimp_jubao.tempSelectBitmap.remove(i);
												break;
											}
										}

										// 当前 缓存 的个人 新的显示 图片 路徑
										for (int i = 0; i < loginUser.getImageItems().size(); i++) {
											if (id == loginUser.getImageItems().get(i).getId()) {
												loginUser.getImageItems().remove(i);
												break;
											}
										}

										String serverPictureUrl = "";
										for (int i = 0; i < loginUser.getImageItems().size(); i++) {
											// Entries take the form path|id with a raw "|".
											// Example: items (a, 3) and (b, 7) give "a|3,b|7" once
											// the leading comma is removed.
											serverPictureUrl += ","+ loginUser.getImageItems().get(i).serverImagePath+"|"+ loginUser.getImageItems().get(i).getId();
										}

										serverPictureUrl = serverPictureUrl.replaceFirst(",", "");
										loginUser.setPhotosOnly(serverPictureUrl);
										AccountManager.saveLoginUserToSharedPreferences(FriendReoortDetailedActivity.this);

										adapter.update();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dissmisDialog();
			}
		}).start();
	}

	// 自定义 GridView item 对象

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Rows: under 3 photos give 1 row, 3 to 6 give 2 and 7 or more give 3. Example: 4 photos
		 * give 2 rows, so the height is dip2px(200). It does nothing while the activity's adapter
		 * field is null.
		 */
		public void update() {
			if (adapter != null) {
				int lineNum = 1;
				if (Bimp_jubao.tempSelectBitmap.size() < 3) {
					lineNum = 1;
				} else if (Bimp_jubao.tempSelectBitmap.size() <= 6) {
					lineNum = 2;
				} else {
					lineNum = 3;
				}
				noScrollgridview.getLayoutParams().height = Conn.dip2px(FriendReoortDetailedActivity.this, lineNum * 100);// 设置item显示的行数，防止布局无法自适应，不要放在init()方法中
				notifyDataSetChanged();
			}
		}

		/**
		 * Adds one trailing add cell while there are fewer than 9 photos. Example: 4 photos give 5
		 * cells; 9 or more photos give exactly 9 cells, all of them photos.
		 */
		public int getCount() {
			return (Bimp_jubao.tempSelectBitmap.size() < 9) ? (Bimp_jubao.tempSelectBitmap.size() + 1) : 9;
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
		 * Built with the no-argument Handler constructor, so it is bound to the looper of the
		 * thread that created the adapter and refreshes the grid there when it gets message 1.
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.deleteimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {

				// A long press marks every photo as selected, which turns on the delete badge on
				// each thumbnail at the next redraw.
				holder.image.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						boolean isSuccess = false;
						try {
							for (int i = 0; i < Bimp_jubao.tempSelectBitmap.size(); i++) {
								Bimp_jubao.tempSelectBitmap.get(i).isSelected = true;
							}
							GridAdapter.this.notifyDataSetChanged();

							isSuccess = true;

						} catch (Exception e) {
							e.printStackTrace();
						}

						return isSuccess;
					}
				});

				holder.image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							// The position equal to the photo count is the add cell, which opens
							// the album screen for a result; other cells open the gallery only
							// when the item has a local path.
							if (position == Bimp_jubao.tempSelectBitmap.size()) {
								Intent intent = new Intent(FriendReoortDetailedActivity.this, AlbumJBActivity.class);
								intent.putExtra("isHideOriginal", false);
								intent.putExtra("isPersonalType", false);
								startActivityForResult(intent, UPDATE_PHOTO);
							} else {
								if (!TextUtils.isEmpty(Bimp_jubao.tempSelectBitmap.get(position).imagePath)) {
									Intent intent = new Intent(FriendReoortDetailedActivity.this,GalleryJuBaoActivity.class);
									intent.putExtra("position", position);
									intent.putExtra("isLook", true);
									intent.putExtra("isShowSelect", true);
									intent.putExtra("isHideOriginal", true);
									startActivity(intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.deleteimage.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							// Removes by the position captured when this cell was bound, then
							// update() recomputes the rows and redraws.
							ImageItem tmpItem = Bimp_jubao.tempSelectBitmap.get(position);
							Bimp_jubao.tempSelectBitmap.remove(position);
							update();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.deleteimage.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);

				// The add cell shows the pick icon, and it is hidden when exactly six photos are
				// present.
				if (position == Bimp_jubao.tempSelectBitmap.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.want_say_pick_photo));
					if (position == 6) {
						holder.image.setVisibility(View.GONE);
						holder.deleteimage.setVisibility(View.GONE);
					}
				} else {
					ImageItem tmpItem = Bimp_jubao.tempSelectBitmap.get(position);
					if (tmpItem.isSelected) {
						holder.deleteimage.setVisibility(View.VISIBLE);
					} else {
						holder.deleteimage.setVisibility(View.GONE);
					}

					// An item with no local path shows a placeholder while its server image
					// downloads; downLoadGridView then fills in the path and the bitmap.
					if (!TextUtils.isEmpty(tmpItem.imagePath)) {
						holder.image.setImageBitmap(Bimp_jubao.tempSelectBitmap.get(position).getBitmap());
					} else {
						holder.image.setImageResource(R.drawable.touxiang);// 背景图片
						ImageUtils.downloadPersonalAsyncTask(position, holder.image, tmpItem.serverImagePath, downLoadGridView);// 异步加载图片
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
		 * A background loop raises Bimp_jubao.max one step at a time up to the list size and posts
		 * message 1 at each step. Example: max 2 with 4 photos sends three messages.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp_jubao.max == Bimp_jubao.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp_jubao.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

}
