/*
 * Drives a taxi complaint form whose widgets come from a layout inflated into the public view
 * field. Typing in the plate field, or leaving it, fetches matching taxi records on a background
 * thread; picking a suggestion or an exact match fills in the company and area and sets the flag
 * that commit() requires. The date and photo pickers are started with startActivityForResult on
 * the hosting Activity, so that Activity must pass its results to onActivityResult here. Photos
 * move between this form and the picker screens through Bimp.tempSelectBitmap, which is copied in
 * before each launch and copied back on return. The context must be an Activity, and commit() also
 * casts it to TaxiComplaintMainActivity.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.Views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.view.LastInputAutoCompleteTextView;
import com.ralnozo.rideeasy.ccy.bus.view.BusSearchArrayAdapter;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintMainActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintState;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.TaxiComplaintCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusTypeInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.schedule.ScheduleDataPick;
import com.ralnozo.rideeasy.ccy.card.wantsay.schedule.ScheduleDateTimeUtil;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.activity.GalleryActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.selectphoto.util.ImageItem;
import com.ralnozo.rideeasy.util.ToastUtil;
import com.ralnozo.rideeasy.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The form's widgets live in the inflated view field rather than as children of this View; callers
 * obtain them through that field.
 */
public class TaxiComplaintView extends View {

	/**
	 * Request code for the album picker; onActivityResult matches on it to reload the photo list.
	 */
	private final int UNLICENSED_UPDATE_PHOTO = 31;
	/**
	 * The grid adapter reads this list; saveImageData and putImageData swap its contents with
	 * Bimp.tempSelectBitmap.
	 */
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();// 载入照片的list
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * Request code for the date and time picker; onActivityResult matches on it to refresh the
	 * time fields.
	 */
	private final int UNLICENSED_DATE_PICK = 32;

	/**
	 * 1 means the reporter wants feedback and 0 means not, starting at 0; when it is 1, commit
	 * requires a name and a phone, and the value is sent as isFeedback.
	 */
	private int isNeedFeedback;
	private ScrollView taxi_complaint_scrollview;
	private EditText taxi_complaint_company_name_text;
	private TextView taxi_complaint_need_feedback_text;
	private TextView taxi_complaint_unneed_feedback_text;
	private TextView taxi_complaint_time_text;
	private TextView taxi_complaint_area_text;
	private LastInputAutoCompleteTextView taxi_complaint_plate_number_text;

	private TextView taxi_complaint_type_text;
	private EditText taxi_complaint_content_text;
	private EditText taxi_complaint_report_name_text;
	private EditText taxi_complaint_report_phone_text;
	private TextView taxi_complaint_commit_text;
	/**
	 * Set true only when a server record is chosen or matched exactly, and reset to false each
	 * time a new lookup starts; commit refuses to submit while it is false.
	 */
	private boolean isVerificationPlateNumber;
	/**
	 * Area ID taken from the chosen server record and sent to the server as precinct.
	 */
	private int areasId;

	/**
	 * Stays -1 only until initTime fills it with the current hour in the constructor.
	 */
	private int hour = -1;
	private int minuts = -1;
	private Context context;
	private int day;
	private int month;
	private int year;
	/**
	 * 0 means no complaint type has been picked, and commit rejects it.
	 */
	private int typeId;

	private BusSearchArrayAdapter<TaxiComplaintCompanyBaseInfo> suggestAdapter = null;
	/**
	 * Holds the latest lookup results; the suggestion adapter is built on this same list, and item
	 * positions index into it.
	 */
	private List<TaxiComplaintCompanyBaseInfo> taxiComplaintCompanyBaseInfos = new ArrayList<TaxiComplaintCompanyBaseInfo>();
	/**
	 * A new random token is written for each lookup, and the server echoes it back; a reply whose
	 * Token differs from the current value is dropped, so an older, slower reply cannot replace
	 * the results of a newer one.
	 */
	private String token = "";

	public View view;
	/**
	 * Guards against a double submit: it is set before the upload thread starts and cleared when
	 * that thread ends.
	 */
	private boolean isClick = false;

	private Drawable feedbackSelectDrawable;
	private Drawable feedbackUnSelectDrawable;

	/**
	 * The order matters: initTime must fill the date fields before initView writes them into the
	 * time text, and initPhoto needs the inflated view.
	 */
	public TaxiComplaintView(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.taxi_complaint_view, null);

		// setCompoundDrawables draws using the drawable's own bounds, so each icon is given its
		// minimum size here; without bounds, it would not show.
		feedbackSelectDrawable = getResources().getDrawable(R.drawable.taxi_complaint_feedback_select_image);
		feedbackSelectDrawable.setBounds(0, 0, feedbackSelectDrawable.getMinimumWidth(),
				feedbackSelectDrawable.getMinimumHeight());

		feedbackUnSelectDrawable = getResources().getDrawable(R.drawable.taxi_complaint_feedback_unselect_image);
		feedbackUnSelectDrawable.setBounds(0, 0, feedbackUnSelectDrawable.getMinimumWidth(),
				feedbackUnSelectDrawable.getMinimumHeight());

		initTime();
		initView();
		initPhoto();
	}

	/**
	 * Shows the selected icon on the chosen option and the unselected icon on the other; a value
	 * of 0 marks the no-feedback option as selected.
	 */
	private void changeNeedFeedBackState() {
		try {
			if (isNeedFeedback == 0) {
				taxi_complaint_need_feedback_text.setCompoundDrawables(feedbackUnSelectDrawable, null, null, null);
				taxi_complaint_unneed_feedback_text.setCompoundDrawables(feedbackSelectDrawable, null, null, null);
			} else {
				taxi_complaint_need_feedback_text.setCompoundDrawables(feedbackSelectDrawable, null, null, null);
				taxi_complaint_unneed_feedback_text.setCompoundDrawables(feedbackUnSelectDrawable, null, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls the form down to an offset of 100 pixels only when it sits above that; a form
	 * already scrolled further stays where it is.
	 */
	private void setScrollViewScroll() {
		try {
			if (taxi_complaint_scrollview.getScrollY() < 100) {
				taxi_complaint_scrollview.scrollTo(0, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		taxi_complaint_scrollview = (ScrollView) view.findViewById(R.id.taxi_complaint_scrollview);

		taxi_complaint_company_name_text = (EditText) view.findViewById(R.id.taxi_complaint_company_name_text);
		// Company and area cannot be typed in; they are filled only from a server record chosen
		// for the plate.
		taxi_complaint_company_name_text.setEnabled(false);

		taxi_complaint_need_feedback_text = (TextView) view.findViewById(R.id.taxi_complaint_need_feedback_text);
		taxi_complaint_need_feedback_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isNeedFeedback = 1;
				changeNeedFeedBackState();
			}
		});

		taxi_complaint_unneed_feedback_text = (TextView) view.findViewById(R.id.taxi_complaint_unneed_feedback_text);
		taxi_complaint_unneed_feedback_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isNeedFeedback = 0;
				changeNeedFeedBackState();
			}
		});

		taxi_complaint_time_text = (TextView) view.findViewById(R.id.taxi_complaint_time_text);
		// The formatted text is read back in commit and sent as timePoint, so the displayed time
		// is the submitted time.
		taxi_complaint_time_text.setText(ScheduleDateTimeUtil.getCommitServerDate(year, month, day, hour, minuts));

		LinearLayout taxi_complaint_time_LinearLayout = (LinearLayout) view
				.findViewById(R.id.taxi_complaint_time_LinearLayout);
		taxi_complaint_time_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The current values are passed so the picker opens on them; the chosen time
					// comes back through onActivityResult under UNLICENSED_DATE_PICK.
					Intent intent = new Intent(context, ScheduleDataPick.class);
					intent.putExtra("year", year);
					intent.putExtra("month", month);
					intent.putExtra("day", day);
					intent.putExtra("hour", hour);
					intent.putExtra("minuts", minuts);
					((Activity) context).startActivityForResult(intent, UNLICENSED_DATE_PICK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		taxi_complaint_area_text = (TextView) view.findViewById(R.id.taxi_complaint_area_text);
		taxi_complaint_area_text.setEnabled(false);

		taxi_complaint_plate_number_text = (LastInputAutoCompleteTextView) view
				.findViewById(R.id.taxi_complaint_plate_number_text);

		taxi_complaint_plate_number_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String content = s.toString().trim();
					// Lookups start only at 4 or more trimmed characters; each later edit fires a
					// new suggestion request, and the token check keeps only the newest reply.
					if (content.length() >= 4) {
						requestTaxiCompany(content, false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		taxi_complaint_plate_number_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// The position is used directly as an index into the latest result list.
					TaxiComplaintCompanyBaseInfo stemp = taxiComplaintCompanyBaseInfos.get(position);
					areasId = stemp.getAreaid();
					taxi_complaint_company_name_text.setText(stemp.getCompany());
					taxi_complaint_area_text.setText(stemp.getArea());
					isVerificationPlateNumber = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		taxi_complaint_plate_number_text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				try {
					// Losing focus runs a verifying lookup rather than a suggestion lookup, so an
					// exact plate typed without picking a suggestion can still be matched.
					if (!hasFocus) {
						String plateNumber = taxi_complaint_plate_number_text.getText().toString().trim();
						if (plateNumber.length() >= 4) {
							requestTaxiCompany(plateNumber, true);
						}
					} else {
						setScrollViewScroll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		taxi_complaint_type_text = (TextView) view.findViewById(R.id.taxi_complaint_type_text);
		LinearLayout taxi_complaint_type_LinearLayout = (LinearLayout) view
				.findViewById(R.id.taxi_complaint_type_LinearLayout);
		taxi_complaint_type_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The two arrays are used as parallel lists: index which picks both the shown
					// text and the type id.
					final List<WantSayBusTypeInfo> types = TaxiComplaintState.getTaxicomplainttypes();
					final String[] typesStrings = TaxiComplaintState.getTaxicomplainttypesStrings();
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
							android.R.style.Theme_Holo_Light_Dialog));
					alertBuilder.setItems(typesStrings, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								taxi_complaint_type_text.setText(typesStrings[which]);
								typeId = types.get(which).id;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					AlertDialog alertDialog = alertBuilder.create();
					alertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		taxi_complaint_content_text = (EditText) view.findViewById(R.id.taxi_complaint_content_text);

		taxi_complaint_report_name_text = (EditText) view.findViewById(R.id.taxi_complaint_report_name_text);

		taxi_complaint_report_phone_text = (EditText) view.findViewById(R.id.taxi_complaint_report_phone_text);

		taxi_complaint_commit_text = (TextView) view.findViewById(R.id.taxi_complaint_commit_text);
		taxi_complaint_commit_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	/**
	 * Runs only when the plate passes the format check, and takes the first record whose TaxiNo
	 * equals the plate, ignoring case; with no match, the flag stays false, as reset by
	 * requestTaxiCompany.
	 */
	private void verificationPlateNumber() {
		try {
			String plateNumber = taxi_complaint_plate_number_text.getText().toString().trim();
			if (Util.isCarNum(plateNumber)) {
				for (int i = 0; i < taxiComplaintCompanyBaseInfos.size(); i++) {
					TaxiComplaintCompanyBaseInfo stemp = taxiComplaintCompanyBaseInfos.get(i);
					if (stemp.getTaxiNo().equalsIgnoreCase(plateNumber)) {
						areasId = stemp.getAreaid();
						taxi_complaint_company_name_text.setText(stemp.getCompany());
						taxi_complaint_area_text.setText(stemp.getArea());
						isVerificationPlateNumber = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestTaxiCompany(final String plateNumber, final boolean isNeedVerificationData) {

		// An empty plate does nothing and leaves the verification flag as it was.
		if (!TextUtils.isEmpty(plateNumber)) {
			// Cleared before the thread starts, so commit is blocked until a reply confirms the
			// plate again.
			isVerificationPlateNumber = false;

			new Thread(new Runnable() {

				public void run() {
					try {
						// The token is written on the worker thread just before the request; see
						// the token field for how replies are matched to it.
						token = UUID.randomUUID().toString().replaceAll("-", "");

						String result = BllHttpGet.sendccyMessage("Traffic/GetTaxiCompany?carNo=" + Uri.encode(plateNumber)
								+ "&token=" + token);
						if (!TextUtils.isEmpty(result)) {

							JSONObject jsonObject = new JSONObject(result);
							// getString throws when Token is missing; the catch below then drops
							// the reply without changing the list.
							String servertoken = jsonObject.getString("Token");
							if (TextUtils.equals(token, servertoken)) {
								boolean flag = jsonObject.optBoolean("Flag");
								// A false or missing Flag keeps the previous results and the
								// adapter unchanged.
								if (flag) {
									JSONArray jsonArray = jsonObject.optJSONArray("List");

									// The results are gathered into a new list here. The UI
									// thread then copies them into the list and either checks it
									// for an exact match or rebuilds the suggestion adapter on it.
									final List<TaxiComplaintCompanyBaseInfo> infos = new ArrayList<TaxiComplaintCompanyBaseInfo>();

									// If List is absent, optJSONArray returns null and this loop
									// throws; the exception is caught below, so nothing is
									// updated.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject stemp = jsonArray.getJSONObject(i);

										TaxiComplaintCompanyBaseInfo taxiComplaintCompanyBaseInfo = new TaxiComplaintCompanyBaseInfo();
										taxiComplaintCompanyBaseInfo.setArea(stemp.optString("Area"));
										taxiComplaintCompanyBaseInfo.setAreaid(stemp.optInt("ID"));
										taxiComplaintCompanyBaseInfo.setCompany(stemp.optString("Company"));
										taxiComplaintCompanyBaseInfo.setTaxiNo(stemp.optString("TaxiNo"));

										infos.add(taxiComplaintCompanyBaseInfo);
									}

									((Activity) context).runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												// The shared result list is changed only here, on
												// the UI thread, where the adapter and
												// verificationPlateNumber also read it.
												taxiComplaintCompanyBaseInfos.clear();
												taxiComplaintCompanyBaseInfos.addAll(infos);
												if (isNeedVerificationData) {
													verificationPlateNumber();
												} else {
													setScrollViewScroll();
													// A new adapter is built on the shared list each
													// time, so the dropdown shows exactly the latest
													// results.
													suggestAdapter = new BusSearchArrayAdapter<TaxiComplaintCompanyBaseInfo>(
															context,
															R.layout.taxi_complaint_suggest_item,
															R.id.items,
															taxiComplaintCompanyBaseInfos);
													taxi_complaint_plate_number_text.setAdapter(suggestAdapter);
													suggestAdapter.notifyDataSetChanged();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Checks run in order, and the first failure shows a toast and returns without sending
	 * anything.
	 */
	private void commit() {

		if (typeId == 0) {
			ToastUtil.showToast("请选择投诉类型");
			return;
		}

		final String plate_number = taxi_complaint_plate_number_text.getText().toString().trim();

		if (TextUtils.isEmpty(plate_number)) {
			ToastUtil.showToast("车牌照号不能为空");
			return;
		}

		if (!Util.isCarNum(plate_number)) {
			ToastUtil.showToast("车牌照号不正确");
			return;
		}

		// The plate must have matched a server record, through a suggestion pick or
		// verificationPlateNumber, before submitting.
		if (!isVerificationPlateNumber) {
			ToastUtil.showToast("查不到该出租车信息，请进行黑车举报");
			return;
		}

		final String companyName = taxi_complaint_company_name_text.getText().toString().trim();

		final String content = taxi_complaint_content_text.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast("投诉内容不能为空");
			return;
		}

		final String reportName = taxi_complaint_report_name_text.getText().toString().trim();
		// Name and phone are required only when feedback is requested, but a phone that is entered
		// must always pass the mobile number check.
		if (isNeedFeedback == 1 && TextUtils.isEmpty(reportName)) {
			ToastUtil.showToast("投诉人姓名不能为空");
			return;
		}

		final String reportPhone = taxi_complaint_report_phone_text.getText().toString().trim();
		if (isNeedFeedback == 1 && TextUtils.isEmpty(reportPhone)) {
			ToastUtil.showToast("手机号不能为空");
			return;
		}

		if (!TextUtils.isEmpty(reportPhone) && !Util.isMobileNO(reportPhone)) {
			ToastUtil.showToast("请填写正确的手机号");
			return;
		}

		final String reportTime = taxi_complaint_time_text.getText().toString().trim();

		// While a submit is in progress, further taps fall through silently.
		if (!isClick) {
			isClick = true;
			((TaxiComplaintMainActivity) context).showLoadDialog();

			new Thread(new Runnable() {

				public void run() {
					try {

						String serverPictureUrl = "";
						// Uploads only photos that have no server path yet and stores the returned
						// URL on the item, so a retry skips photos already uploaded.
						for (int i = 0; i < imageItems.size(); i++) {
							if (TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
								String serverUrl = BllHttpPost.sendIMPicture(imageItems.get(i).imagePath);
								imageItems.get(i).serverImagePath = serverUrl;
							}
						}

						// Joins the server paths with a leading comma each; for example, paths a
						// and b give ",a,b".
						for (int i = 0; i < imageItems.size(); i++) {
							if (!TextUtils.isEmpty(imageItems.get(i).serverImagePath)) {
								serverPictureUrl = serverPictureUrl + ","
										+ imageItems.get(i).serverImagePath;
							}
						}

						// Strips the first comma, so ",a,b" becomes "a,b"; with no photos, the
						// string stays empty.
						serverPictureUrl = serverPictureUrl.replaceFirst(",", "");

						StringBuilder stringBuilder = new StringBuilder("Traffic/SaveTaxiComplaint");
						stringBuilder.append("?timePoint=").append(reportTime);
						stringBuilder.append("&precinct=").append(areasId);
						stringBuilder.append("&carNo=").append(Uri.encode(plate_number));
						stringBuilder.append("&company=").append(Uri.encode(companyName));
						stringBuilder.append("&carImgs=").append(serverPictureUrl);
						stringBuilder.append("&type=").append(typeId);
						stringBuilder.append("&content=").append(Uri.encode(content));
						stringBuilder.append("&isFeedback=").append(isNeedFeedback);
						stringBuilder.append("&name=").append(Uri.encode(reportName));
						stringBuilder.append("&phone=").append(reportPhone);
						// The submission carries the logged-in member's ID, so a logged-in user is
						// required here.
						stringBuilder.append("&memId=").append(AccountManager.getLoginUser().getID());

						String result = BllHttpGet.sendccyMessage(stringBuilder.toString());

						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							ToastUtil.showToast(jsonObject.optString("Msg"));
							boolean flag = jsonObject.optBoolean("Flag");
							// The server's Msg is shown in every case; the screen closes only when
							// Flag is true.
							if (flag) {
								((Activity) context).finish();
							}
						}

					} catch (Exception e) {
						// Any failure in upload, request or parsing ends up here with a generic
						// failure toast.
						e.printStackTrace();
						ToastUtil.showToast("提交失败，请稍后重试");
					}
					((TaxiComplaintMainActivity) context).dismissLoadDialog();
					// Cleared only after the request has finished, together with the loading
					// dialog, so the user can submit again after a failure.
					isClick = false;
				}
			}).start();
		}
	}

	/**
	 * Calendar.MONTH counts from 0, so one is added; March gives 2, which is stored as 3 to match
	 * the 1 to 12 months that the picker and formatter receive.
	 */
	private void initTime() {
		try {
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			minuts = mCalendar.get(Calendar.MINUTE);
			day = mCalendar.get(Calendar.DAY_OF_MONTH);
			month = mCalendar.get(Calendar.MONTH) + 1;
			year = mCalendar.get(Calendar.YEAR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The transparent selector removes the grid's press highlight; update is called once the
	 * adapter field is assigned.
	 */
	private void initPhoto() {
		noScrollgridview = (GridView) view.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(context);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
	}

	/**
	 * Only RESULT_OK results are handled, and the hosting Activity must forward its results here
	 * for the photo and date pickers to take effect.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case UNLICENSED_UPDATE_PHOTO:
				try {
					if (data != null) {
						// A camera shot comes back as a path and is appended to the shared Bimp
						// list before that list is copied into imageItems.
						boolean isTakePhoto = data.getBooleanExtra("isTakePhoto", false);
						if (isTakePhoto) {
							String url = data.getStringExtra("url");
							ImageItem imageItem = new ImageItem();
							imageItem.imagePath = url;
							Bimp.tempSelectBitmap.add(imageItem);
						}
					}
					// Replaces the local photo list with the picker's shared list, then redraws
					// the grid.
					saveImageData();
					if (adapter != null) {
						adapter.update();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case UNLICENSED_DATE_PICK:
				try {
					// Missing extras read as 0; the values then replace the whole date and time
					// and the shown text.
					year = data.getIntExtra("year", 0);
					month = data.getIntExtra("month", 0);
					day = data.getIntExtra("day", 0);
					hour = data.getIntExtra("hour", 0);
					minuts = data.getIntExtra("minuts", 0);
					taxi_complaint_time_text.setText(ScheduleDateTimeUtil.getCommitServerDate(year, month, day, hour,
							minuts));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Shows the chosen photos plus a trailing add cell, reading the outer imageItems list
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * Notifies only after the outer adapter field has been assigned.
		 */
		public void update() {
			if (adapter != null) {
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			// Adds one extra cell for the add button while fewer than 4 photos exist: 0 photos
			// give 1 cell, 3 give 4, and 4 or more give 4 cells with no add cell.
			return (imageItems.size() < 4 ? imageItems.size() + 1 : 4);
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_taxi_complaint_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.deleteimage = (ImageView) convertView.findViewById(R.id.item_grida_delete_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// A long press marks every photo selected, which makes each delete icon visible
				// after the refresh.
				holder.image.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						try {
							for (int i = 0; i < imageItems.size(); i++) {
								imageItems.get(i).isSelected = true;
							}
							notifyDataSetChanged();
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				});
				holder.image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The cell just past the last photo is the add button and opens the
							// album; any other cell previews its photo in the gallery.
							if (position == imageItems.size()) {

								// The current photos are pushed into the shared list first, so the
								// picker starts from them.
								putImageData();
								Intent intent = new Intent(context, AlbumActivity.class);
								intent.putExtra("isShowDelete", true);
								intent.putExtra("isHideOriginal", true);
								intent.putExtra("isTaxiComplaintType", true);
								((Activity) context).startActivityForResult(intent, UNLICENSED_UPDATE_PHOTO);

							} else {
								if (TextUtils.isEmpty(imageItems.get(position).imagePath)) {
									return;
								}
								putImageData();
								Intent intent = new Intent(context, GalleryActivity.class);
								intent.putExtra("position", position);
								intent.putExtra("isLook", true);
								intent.putExtra("isShowSelect", true);
								intent.putExtra("isHideOriginal", true);
								context.startActivity(intent);
							}
							// Runs after either launch and clears the selected marks set by a long
							// press.
							hideDeleteImage();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.deleteimage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Removes by the position captured when this cell was bound, then
							// refreshes the grid.
							imageItems.remove(position);
							update();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Cells are recycled, so the delete icon is hidden first and shown again only for
				// a selected photo.
				holder.deleteimage.setVisibility(View.GONE);
				if (position == imageItems.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.want_say_pick_photo));
					if (position == 4) {
						holder.image.setVisibility(View.GONE);
						holder.deleteimage.setVisibility(View.GONE);
					}
				} else {
					ImageItem imageItem = imageItems.get(position);
					if (imageItem.isSelected) {
						holder.deleteimage.setVisibility(View.VISIBLE);
					} else {
						holder.deleteimage.setVisibility(View.GONE);
					}
					holder.image.setImageBitmap(imageItems.get(position).getBitmap());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView image;
			ImageView deleteimage;
		}
	}

	/**
	 * Clears the marks on the shared list; putImageData has just copied the same ImageItem objects
	 * into it, so imageItems loses its marks too.
	 */
	private void hideDeleteImage() {
		try {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				Bimp.tempSelectBitmap.get(i).isSelected = false;
			}
			adapter.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全局图片数据保存
	 */
	public void saveImageData() {
		// Copies references, so both lists share the same ImageItem objects and their flags.
		imageItems.clear();
		imageItems.addAll(Bimp.tempSelectBitmap);
	}

	/**
	 * 全局图片数据填充
	 */
	public void putImageData() {
		// Pushes the same ImageItem objects into the shared list that the album and gallery
		// screens read.
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap.addAll(imageItems);
	}

}
