/*
 * Shows a form for filing a complaint, a suggestion or praise about a bus line, and posts it with
 * any attached pictures to the server. onCreate sends users who are not logged in to Login and
 * finishes. Otherwise it builds the category lists, wires the views, sets up the picture grid and
 * starts a background fetch of all bus lines for the auto-complete box. The chosen category id
 * (busType) and line id (busLineId) must both be non-zero before commit() uploads pending pictures
 * and posts the form on a worker thread. Selected pictures live in the shared
 * Bimp.tempSelectBitmap list, which the grid adapter, the album and gallery screens, the back key
 * and onPause all read or change, and which onDestroy clears.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.ccy.bus.view.BusSearchArrayAdapter;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusLineInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusTypeInfo;
import com.ralnozo.rideeasy.personal.PersonalInformationSetting;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.activity.GalleryActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single onClick handles the category toggle, the three category tabs, photo delete and submit,
 * and dispatches on the view id.
 */
public class WantSayBus extends BaseActivity implements View.OnClickListener {
	Button btn_left;
	TextView title;

	private GridAdapter adapter;
	private GridView noScrollgridview;

	private AutoCompleteTextView search_content_text;

	private BusSearchArrayAdapter<WantSayBusLineInfo> suggestAdapter;

	private ImageView want_say_bus_type_image;
	private TextView want_say_bus_type;
	private RelativeLayout want_say_bus_type_relativeLayout;
	private LinearLayout want_say_type_layout;
	private TextView want_say_bus_report_type_text;
	private TextView want_say_bus_suggest_type_text;
	private TextView want_say_bus_praise_type_text;
	private ListView want_say_bus_type_list;
	private WantSayBusTypeAdapter typeAdapter;
	/**
	 * Tab codes kept in selectType. They pick which of the three category lists the type list's
	 * item clicks read from, and they are separate from the appeal type ids sent to the server.
	 */
	private final int REPORT_TYPE = 1;
	private final int SUGGEST_TYPE = 2;
	private final int PRAISE_TYPE = 3;
	private int selectType = REPORT_TYPE;
	/**
	 * Appeal type id sent as appealTypeId. 0 means none is chosen and blocks commit. Ids come from
	 * initData (101-107, 201-209) or the fixed value 3 set by the praise tab.
	 */
	private int busType = 0;
	/**
	 * Server PBus_ID of the chosen line; 0 blocks commit. Any edit of the line text resets it, so
	 * it is only non-zero after a suggestion pick, or when plID is passed in and the text has not
	 * been edited since.
	 */
	private int busLineId = 0;

	private EditText want_say_evaluation;
	private ImageView want_say_pick_photo;
	private ImageView want_say_delete_photo;
	/**
	 * Request codes for onActivityResult: PICK_PHOTO for the single-picture path, UPDATE_PHOTO for
	 * the album screen opened from the grid's add tile.
	 */
	private final int PICK_PHOTO = 2;
	private final int UPDATE_PHOTO = 20;

	/**
	 * Path of the compressed JPEG written after a PICK_PHOTO result.
	 */
	private String photoPath = "";
	private Button want_say_commit;

	/**
	 * Comma-joined server paths of the uploaded pictures. It is rebuilt by commit on the worker
	 * thread and sent as imgPaths.
	 */
	private String serverPictureUrl = "";

	/**
	 * Blocks a double submit. It is set on the UI thread before the worker starts and cleared on
	 * the UI thread by dissmissDialog when the worker ends.
	 */
	private boolean isRequestData = false;
	/**
	 * Rows shown in the type list. initData fills report and suggest; praise stays empty, which is
	 * why the praise tab sets busType itself.
	 */
	private List<WantSayBusTypeInfo> reportInfos = new ArrayList<WantSayBusTypeInfo>();
	private List<WantSayBusTypeInfo> suggestInfos = new ArrayList<WantSayBusTypeInfo>();
	private List<WantSayBusTypeInfo> praiseInfos = new ArrayList<WantSayBusTypeInfo>();

	/**
	 * Loading overlay shown while a submit runs; tapping it hides it.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Filled on the worker thread in requestAllBusLine and then handed to the suggestion adapter
	 * on the UI thread.
	 */
	private List<WantSayBusLineInfo> wantSayBusLineInfos = new ArrayList<WantSayBusLineInfo>();

	/** 监听输入内容，超过上限时提示 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// This only warns, at 2000 or more characters; the text is left as typed.
		public void afterTextChanged(Editable s) {
			if (s.length() >= 2000) {
				Toast.makeText(WantSayBus.this, "超过输入上限!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Bitmap decoded for the single pick. releasePickBitmap frees it before each new pick, on
	 * delete and in onDestroy.
	 */
	private Bitmap pickBitmap = null;

	/**
	 * what 0 shows the loading overlay and what 1 hides it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取所有公交车线路
	 */
	private void requestAllBusLine() {
		// The network call and JSON parsing run off the UI thread. Only the adapter swap is posted
		// back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					String result = BllHttpGet
							.sendccy("GetBusLineList?pBusNum=");
					// An empty or null reply leaves the previous list and adapter as they were. A
					// reply that is not JSON, or that lacks data, throws and is only logged.
					if (!TextUtils.isEmpty(result)) {

						// The list is cleared only after a non-empty reply, so a failed request
						// keeps any lines loaded earlier.
						wantSayBusLineInfos.clear();
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("data");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);

							WantSayBusLineInfo wantSayBusLineInfo = new WantSayBusLineInfo();
							// optInt and optString give 0 and an empty string for missing keys. A
							// row without PBus_ID therefore yields id 0, which commit treats as no
							// line chosen.
							wantSayBusLineInfo.id = stemp.optInt("PBus_ID");
							wantSayBusLineInfo.linename = stemp
									.optString("PBus_Num");

							wantSayBusLineInfos.add(wantSayBusLineInfo);
						}

						WantSayBus.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {

									// A new adapter over the same list is built on each fetch.
									// onItemClick reads the picked row from this adapter by
									// position.
									suggestAdapter = new BusSearchArrayAdapter<WantSayBusLineInfo>(
											getApplicationContext(),
											R.layout.bus_go_where_layout_item,
											R.id.items, wantSayBusLineInfos);
									search_content_text
											.setAdapter(suggestAdapter);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.want_say_bus_layout);
		// Not logged in: Login is opened and this screen finishes, so none of the views below are
		// set up.
		if (!AccountManager.isLogin()) {
			Intent i = new Intent(WantSayBus.this, Login.class);
			startActivity(i);
			finish();
		} else {
			title = (TextView) findViewById(R.id.tv_title);
			btn_left = (Button) findViewById(R.id.btn_left);
			btn_left.setOnClickListener(btn_leftbnt);

			RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			});

			// initData must run before initView, because initView binds reportInfos to the type
			// list.
			initData();
			initView();
			initPhoto();

			try {

				// Optional extras from the caller pre-fill the line name and id.
				String busname = getIntent().getStringExtra("plName");
				String busid = getIntent().getStringExtra("plID");

				if (!TextUtils.isEmpty(busname)) {
					search_content_text.setText(busname);
				}

				// This runs after the setText above, whose text watcher resets busLineId to 0; in
				// the opposite order the passed id would be lost. A non-numeric plID throws
				// NumberFormatException, which is only logged, and busLineId stays 0.
				if (!TextUtils.isEmpty(busid)) {
					busLineId = Integer.valueOf(busid);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The lines are fetched even when one was passed in, so the user can still pick
			// another.
			requestAllBusLine();
		}
	}

	/**
	 * The ids here are what commit sends as appealTypeId. This runs once from onCreate; a second
	 * call would duplicate every row.
	 */
	private void initData() {

		reportInfos.add(creatTypeInfo(101, "服务质量差"));
		reportInfos.add(creatTypeInfo(102, "车隔大"));
		reportInfos.add(creatTypeInfo(103, "到站不停"));
		reportInfos.add(creatTypeInfo(104, "边停不规范"));
		reportInfos.add(creatTypeInfo(105, "空调问题"));
		reportInfos.add(creatTypeInfo(106, "私自改线"));
		reportInfos.add(creatTypeInfo(107, "其他"));

		suggestInfos.add(creatTypeInfo(201, "改线建议"));
		suggestInfos.add(creatTypeInfo(202, "开线建议"));
		suggestInfos.add(creatTypeInfo(203, "变更站位"));
		suggestInfos.add(creatTypeInfo(204, "站牌建议"));
		suggestInfos.add(creatTypeInfo(205, "刷卡器问题"));
		suggestInfos.add(creatTypeInfo(206, "增加配车"));
		suggestInfos.add(creatTypeInfo(207, "变更首末班车时间"));
		suggestInfos.add(creatTypeInfo(208, "车费问题"));
		suggestInfos.add(creatTypeInfo(209, "其他"));

	}

	private WantSayBusTypeInfo creatTypeInfo(int id, String content) {
		WantSayBusTypeInfo wantSayBusTypeInfo = new WantSayBusTypeInfo();
		wantSayBusTypeInfo.id = id;
		wantSayBusTypeInfo.content = content;
		return wantSayBusTypeInfo;
	}

	private void initPhoto() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// The transparent selector hides the default press highlight on grid cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The adapter field is assigned before update() is called, because update does nothing
		// while that field is null.
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);

	}

	private void initView() {
		search_content_text = (AutoCompleteTextView) findViewById(R.id.search_content_text);
		// Touching the line box closes the category panel. Returning false lets the touch still
		// reach the text field.
		search_content_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideType();
				return false;
			}
		});
		search_content_text.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Any change to the text, including setText, clears the line id. A line id therefore
			// only holds while the text is unchanged since it was set.
			public void afterTextChanged(Editable s) {
				busLineId = 0;
			}
		});
		search_content_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// Only a picked suggestion sets busLineId. Typing a line name without picking
					// one resets it to 0.
					WantSayBusLineInfo stemp = suggestAdapter.mObjects.get(position);
					if (stemp != null) {
						busLineId = stemp.id;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		want_say_bus_type_image = (ImageView) findViewById(R.id.want_say_bus_type_image);

		want_say_bus_type = (TextView) findViewById(R.id.want_say_bus_type);
		want_say_bus_type.setOnClickListener(this);

		want_say_bus_type_relativeLayout = (RelativeLayout) findViewById(R.id.want_say_bus_type_relativeLayout);
		want_say_bus_type_relativeLayout.setOnClickListener(this);

		want_say_type_layout = (LinearLayout) findViewById(R.id.want_say_type_layout);

		want_say_bus_report_type_text = (TextView) findViewById(R.id.want_say_bus_report_type_text);
		want_say_bus_report_type_text.setOnClickListener(this);

		want_say_bus_suggest_type_text = (TextView) findViewById(R.id.want_say_bus_suggest_type_text);
		want_say_bus_suggest_type_text.setOnClickListener(this);

		want_say_bus_praise_type_text = (TextView) findViewById(R.id.want_say_bus_praise_type_text);
		want_say_bus_praise_type_text.setOnClickListener(this);

		want_say_bus_type_list = (ListView) findViewById(R.id.want_say_bus_type_list);
		// Report is the default tab, matching the initial value of selectType.
		setTypeAdapter(reportInfos);
		want_say_bus_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					WantSayBusTypeInfo stemp = null;
					// Rows are read from whichever list selectType names. This must match the list
					// that setTypeAdapter bound, and the tab handlers change both together.
					switch (selectType) {
					case REPORT_TYPE:
						stemp = reportInfos.get(position);
						break;
					case SUGGEST_TYPE:
						stemp = suggestInfos.get(position);
						break;
					case PRAISE_TYPE:
						stemp = praiseInfos.get(position);
						break;
					default:
						break;
					}

					if (stemp != null) {
						// Stores the server id, shows the chosen label on the toggle, then closes
						// the panel.
						busType = stemp.id;
						want_say_bus_type.setText(stemp.content);
						hideType();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		want_say_evaluation = (EditText) findViewById(R.id.want_say_evaluation);

		want_say_pick_photo = (ImageView) findViewById(R.id.want_say_pick_photo);
		want_say_delete_photo = (ImageView) findViewById(R.id.want_say_delete_photo);

		want_say_commit = (Button) findViewById(R.id.want_say_commit);

		want_say_evaluation.addTextChangedListener(textWatcher);
		want_say_evaluation.setSelection(0);
		want_say_evaluation.setHint("");
		want_say_evaluation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// 内容超过4行时由输入框自己处理滑动
					if (want_say_evaluation.getLineCount() > 4) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					// On ACTION_UP the parent may intercept again, so scrolling goes back to the
					// page once the gesture ends.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		want_say_pick_photo.setOnClickListener(this);
		want_say_delete_photo.setOnClickListener(this);

		want_say_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.want_say_delete_photo:
				deletePicture();
				break;
			case R.id.want_say_bus_type_relativeLayout:
			case R.id.want_say_bus_type:
				// The panel's visibility is its open/closed state: GONE opens it, any other value
				// closes it.
				if (want_say_type_layout.getVisibility() == View.GONE) {
					showType();
				} else {
					hideType();
				}
				break;
			case R.id.want_say_commit:
				commit();
				break;
			case R.id.want_say_bus_report_type_text:
				// Each tab sets selectType and the list together, then highlights itself and
				// clears the backgrounds of the other two tabs.
				selectType = REPORT_TYPE;
				setTypeAdapter(reportInfos);

				want_say_bus_report_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.want_say_bus_type_select));
				want_say_bus_suggest_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.touming));
				want_say_bus_praise_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.touming));
				break;
			case R.id.want_say_bus_suggest_type_text:
				selectType = SUGGEST_TYPE;
				setTypeAdapter(suggestInfos);
				want_say_bus_report_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.touming));
				want_say_bus_suggest_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.want_say_bus_type_select));
				want_say_bus_praise_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.touming));
				break;
			case R.id.want_say_bus_praise_type_text:
				selectType = PRAISE_TYPE;
				// Praise has no sub-types. The tab itself sets appeal type 3 and its label and
				// closes the panel; praiseInfos is empty, so the list shows no rows.
				busType = 3;
				want_say_bus_type.setText("表扬");
				hideType();
				setTypeAdapter(praiseInfos);
				want_say_bus_report_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.touming));
				want_say_bus_suggest_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.touming));
				want_say_bus_praise_type_text
						.setBackgroundColor(getResources().getColor(
								R.color.want_say_bus_type_select));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showType() {
		want_say_bus_type_image
				.setBackgroundResource(R.drawable.want_say_bus_type_show_image);
		want_say_bus_type.setTextColor(getResources().getColor(R.color.blue));
		want_say_type_layout.setVisibility(View.VISIBLE);
	}

	private void hideType() {
		want_say_bus_type_image
				.setBackgroundResource(R.drawable.want_say_bus_type_hide_image);
		want_say_bus_type.setTextColor(getResources().getColor(R.color.black));
		want_say_type_layout.setVisibility(View.GONE);
	}

	private void setTypeAdapter(List<WantSayBusTypeInfo> wantSayBusTypeInfos) {
		try {
			// A new adapter is built on every tab switch instead of swapping data in the old one.
			typeAdapter = new WantSayBusTypeAdapter(this, wantSayBusTypeInfos);
			want_say_bus_type_list.setAdapter(typeAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交申请信息
	 */
	private void commit() {
		try {
			if (!TextUtils.isEmpty(photoPath)) {
				if (!isWIFI()) {
				}
			}
			// Checks run in order: a type must be chosen, then a line. While a submit is in
			// flight, further taps do nothing and show no message.
			if (busType == 0) {
				Toast.makeText(WantSayBus.this, "请选择诉求内容",
						Toast.LENGTH_SHORT).show();
			} else if (busLineId == 0) {
				Toast.makeText(WantSayBus.this, "请选择公交线路",
						Toast.LENGTH_SHORT).show();
			} else if (!isRequestData) {
				// The overlay and flag are set on the UI thread before the worker starts, so a
				// second tap already sees isRequestData true.
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				isRequestData = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							// This works on the shared Bimp list itself, so server paths written
							// here stay on the items. A later retry skips pictures that already
							// have one.
							List<ImageItem> imageItems = Bimp.tempSelectBitmap;
							int i;
							for (i = 0; i < imageItems.size(); i++) {
								if (TextUtils
										.isEmpty(imageItems.get(i).serverImagePath)) {
									// Pictures are uploaded one at a time on this thread. If an
									// upload returns an empty path, that picture is left out of
									// imgPaths below.
									String serverUrl = BllHttpPost
											.sendIMPicture(imageItems.get(i).imagePath);
									imageItems.get(i).serverImagePath = serverUrl;
								}
							}

							// Example: server paths a and b give ",a,b", and replaceFirst then
							// drops the leading comma to give "a,b". No uploaded pictures give an
							// empty string.
							serverPictureUrl = "";
							for (i = 0; i < imageItems.size(); i++) {
								if (!TextUtils
										.isEmpty(imageItems.get(i).serverImagePath)) {
									serverPictureUrl = serverPictureUrl + ","
											+ imageItems.get(i).serverImagePath;
								}
							}
							serverPictureUrl = serverPictureUrl.replaceFirst(
									",", "");

							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// userId and phone come from the logged-in user, whom onCreate has
							// already required.
							params.add(new NameValuePair("userId",
									AccountManager.getLoginUser().getMem_ID()
											+ ""));
							params.add(new NameValuePair("appealTypeId",
									busType + ""));
							params.add(new NameValuePair("busLineId",
									busLineId + ""));
							params.add(new NameValuePair("content",
									want_say_evaluation.getText().toString()));
							params.add(new NameValuePair("imgPaths",
									serverPictureUrl));
							params.add(new NameValuePair("phone",
									AccountManager.getLoginUser()
											.getLoginName()));

							// The reply is read as JSON with a boolean Msg; a missing Msg counts
							// as failure.
							String result = BllHttpPost.sendccyUrl(
									"phoneApi/AppealAdd", params);

							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								boolean flag = jsonObject
										.optBoolean("Msg");
								if (flag) {
									// On success the screen closes on the UI thread. On failure,
									// or on an empty reply, a message is shown and the form stays
									// for another try.
									showToastOnActivity("评价成功");
									WantSayBus.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											WantSayBus.this.finish();

										}
									});
								} else {
									showToastOnActivity("评价失败");
								}
							} else {
								showToastOnActivity(R.string.net_error);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// Reached after success, failure or a caught exception, so the flag and
						// the overlay are reset in each of those cases.
						dissmissDialog();
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dissmissDialog() {
		WantSayBus.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared on the UI thread, the same thread on which commit checks it.
				isRequestData = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});
	}

	/**
	 * 删除图片
	 */
	private void deletePicture() {
		try {

			// Clears the single-picture view and its bitmap. The grid's Bimp list is left as it
			// is.
			serverPictureUrl = "";
			want_say_pick_photo.setImageResource(R.drawable.want_say_pick_photo);
			want_say_delete_photo.setVisibility(View.GONE);
			releasePickBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing Bimp empties the shared list, so the next form starts with no pictures.
		releasePickBitmap();
		Bimp.clearImageItem();
		super.onDestroy();
	}

	private void releasePickBitmap() {
		// 确保以前的图片被释放掉。
		if (pickBitmap != null && !pickBitmap.isRecycled()) {
			pickBitmap.recycle();
			pickBitmap = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_PHOTO:
				try {
					releasePickBitmap();
					Uri uri = data.getData();
					ContentResolver cr = getContentResolver();
					InputStream input = cr.openInputStream(uri);
					// The URI is decoded in two passes. The first reads only the size
					// (inJustDecodeBounds, no pixels), and the second decodes with the computed
					// sample size. The stream is reopened because the first pass consumed it.
					BitmapFactory.Options newOpts = new BitmapFactory.Options();

					newOpts.inJustDecodeBounds = true;

					try {
						pickBitmap = BitmapFactory.decodeStream(input, null,
								newOpts);
					} finally {
						input.close();
					}

					// Worked example of the sample size: a 1920x1080 landscape picture gives be =
					// (int)(1920 / 480) = 4, and a 1080x2400 portrait picture gives be =
					// (int)(2400 / 800) = 3. A square picture (w == h) uses the height branch.
					int w = newOpts.outWidth;
					int h = newOpts.outHeight;

					float hh = 800f;// 这里设置高度为800f
					float ww = 480f;

					// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
					int be = 1;
					if (w > h && w > ww) {
						be = (int) (newOpts.outWidth / ww);
					} else if (w <= h && h > hh) {
						be = (int) (newOpts.outHeight / hh);
					}
					if (be <= 0)
						be = 1;

					// New options, so inJustDecodeBounds from the first pass is not carried into
					// the real decode.
					newOpts = new BitmapFactory.Options();
					// Example: inSampleSize 4 decodes 1920x1080 to about 480x270. The decoder may
					// round a value that is not a power of two, such as 3, down.
					newOpts.inSampleSize = be;

					input = cr.openInputStream(uri);
					try {
						pickBitmap = BitmapFactory.decodeStream(input, null,
								newOpts);
					} finally {
						// 关闭流
						input.close();
					}

					want_say_delete_photo.setVisibility(View.VISIBLE);

					want_say_pick_photo.setImageBitmap(pickBitmap);
					// The file name is the current time in milliseconds, placed under
					// ImageUtils.BASE_SDCARD_IMAGES.
					String filename = ImageUtils.BASE_SDCARD_IMAGES
							+ System.currentTimeMillis() + ".jpg";

					photoPath = filename;

					FileOutputStream outStream = null;

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality steps 100, 80, 60, 40, 20, 0 until the JPEG is under 101 KB by
					// integer KB. Example: 300 KB at 100 and 150 KB at 80 continue, and 90 KB at
					// 60 stops the loop. If it is still larger at quality 0, options falls to -20
					// and the loop ends anyway.
					int options = 100;
					pickBitmap.compress(Bitmap.CompressFormat.JPEG, options,
							baos);
					options -= 20;
					while (baos.toByteArray().length / 1024 > 100
							&& options >= 0) {
						baos.reset();
						pickBitmap.compress(Bitmap.CompressFormat.JPEG,
								options, baos);
						options -= 20;
					}
					// 最后把处理过的图片保存至SD卡中
					try {
						outStream = new FileOutputStream(filename);
						outStream.write(baos.toByteArray());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			// Returned from the album screen. A photo taken there comes back as url and is
			// appended to the shared list; the grid is refreshed either way.
			case UPDATE_PHOTO:
				try {
					if (data != null) {
						boolean isTakePhoto = data.getBooleanExtra("isTakePhoto", false);
						if (isTakePhoto) {
							String url = data.getStringExtra("url");
							ImageItem imageItem = new ImageItem();
							imageItem.imagePath = url;
							Bimp.tempSelectBitmap.add(imageItem);
						}
					}

					if (adapter != null) {
						adapter.update();

					}

				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * True only when an active network exists and its type is Wi-Fi. Any failure while reading it
	 * gives false.
	 */
	private boolean isWIFI() {
		boolean b = false;
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();

			if (mNetworkInfo != null
					&& mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * The title bar back button closes the screen without submitting.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * Shows msg in a confirm dialog through Alert.Alert_QR.
	 */
	public void Alert_QX_QR_A(String msg) {
		Alert.Alert_QR(this, msg);
	};

	private void dissmisDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the pictures in Bimp.tempSelectBitmap followed by one add tile. Its cell count and
	 * contents come from that shared list, so any change to the list needs update() or
	 * notifyDataSetChanged to show.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private boolean shape;

		// 选中的位置
		private int selectedPosition = -1;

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
		 * The grid height is set in dp. Fewer than three pictures give one 100 dp row; three or
		 * more give 200 dp. Nothing happens until the activity's adapter field is set.
		 */
		public void update() {
			if (adapter != null) {
				int lineNum = 1;
				if (Bimp.tempSelectBitmap.size() >= 3
						&& Bimp.tempSelectBitmap.size() <= 6) {
					lineNum = 2;
				} else if (Bimp.tempSelectBitmap.size() > 6) {
					lineNum = 2;
				}
				noScrollgridview.getLayoutParams().height = Conn.dip2px(
						WantSayBus.this, 100 * lineNum);

				notifyDataSetChanged();
			}

		}

		/**
		 * Refreshes the activity's adapter when loading() posts what 1.
		 */
		Handler handler = new Handler() {
			@Override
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
		 * One cell per picture plus the add tile, capped at 9. Example: 0 pictures give 1 cell, 8
		 * give 9, and 9 or more give 9 cells with no add tile.
		 */
		public int getCount() {

			if (Bimp.tempSelectBitmap.size() < 9) {
				return Bimp.tempSelectBitmap.size() + 1;
			} else {
				return 9;
			}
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
		 * 网格项设置
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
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

				// Listeners are attached again on every bind, because convertView is reused for
				// other positions.
				holder.image.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						try {
							for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
								Bimp.tempSelectBitmap.get(i).isSelected = true;
							}
							GridAdapter.this.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return true;
					}
				});
				holder.image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The add tile sits at index size, and tapping it opens the album for
							// UPDATE_PHOTO. Other cells open the gallery at their index when the
							// item has a local path.
							if (position == Bimp.tempSelectBitmap.size()) {
								Intent intent = new Intent(
										WantSayBus.this, AlbumActivity.class);
								intent.putExtra("isShowDelete", true);
								intent.putExtra("isHideOriginal", true);
								intent.putExtra("isPersonalType", true);
								startActivityForResult(intent, UPDATE_PHOTO);
							} else {
								if (!TextUtils.isEmpty(Bimp.tempSelectBitmap
										.get(position).imagePath)) {
									Intent intent = new Intent(
											WantSayBus.this,
											GalleryActivity.class);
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

				holder.deleteimage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The item is removed by its bound position, then update() resizes and
							// redraws the grid.
							ImageItem imageItem = Bimp.tempSelectBitmap
									.get(position);
							Bimp.tempSelectBitmap.remove(position);
							GridAdapter.this.update();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

				// Both views are reset first, so a recycled cell does not keep the state of its
				// previous row.
				holder.deleteimage.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);

				if (position == Bimp.tempSelectBitmap.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.want_say_pick_photo));

					// When six pictures are present, the add tile at index 6 is hidden.
					if (position == 6) {
						holder.image.setVisibility(View.GONE);
						holder.deleteimage.setVisibility(View.GONE);
					}
				} else {
					ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
					if (imageItem.isSelected) {
						holder.deleteimage.setVisibility(View.VISIBLE);
					} else {
						holder.deleteimage.setVisibility(View.GONE);
					}
					// Items without a local path show a placeholder and fetch serverImagePath.
					// downLoadGridView then stores the local file and shows it.
					if (!TextUtils.isEmpty(imageItem.imagePath)) {
						holder.image
								.setImageBitmap(Bimp.tempSelectBitmap.get(
										position).getBitmap());
					} else {
						holder.image
								.setImageResource(R.drawable.touxiang);
						ImageUtils.downloadPersonalAsyncTask(
								position, holder.image,
								imageItem.serverImagePath, downLoadGridView);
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
		 * Raises Bimp.max one step at a time until it equals the list size, posting a refresh at
		 * each step and once more at the end.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If any picture is in delete mode, back leaves that mode and is consumed. Otherwise the
		// key is handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				boolean isReturn = true;
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					if (Bimp.tempSelectBitmap.get(i).isSelected) {
						isReturn = false;
						break;
					}
				}

				if (!isReturn) {
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						Bimp.tempSelectBitmap.get(i).isSelected = false;
					}
					adapter.update();

					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			// Leaving the screen clears delete mode, so the pictures come back unmarked.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				Bimp.tempSelectBitmap.get(i).isSelected = false;
			}
			adapter.update();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	/**
	 * Receives downloads started in getView. It writes the downloaded file path into the item at
	 * that position, so later binds use the local copy.
	 */
	private PersonalInformationSetting.DownloadPersonalGridView downLoadGridView = new PersonalInformationSetting.DownloadPersonalGridView() {
		public void show(int position, ImageView iv, String filePath) {
			try {
				Bimp.tempSelectBitmap.get(position).imagePath = filePath;
				iv.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
