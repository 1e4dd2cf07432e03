/*
 * Shows the details of one coach station or route, read from the static
 * DetailConstans.coachStationBaseInfo, and closes at once if none is set. onCreate binds the views
 * in initView, then initData fills them and hides each row whose value is empty or the text
 * "null". Taps on the screen can dial a phone, open the website, start booking, plan a route from
 * the user's position to this station, or open the evaluation screen. Each listed bus becomes a
 * clickable span that looks up its line on a background thread while a loading overlay shows, then
 * opens the bus line detail screen.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;

import org.json.JSONObject;

public class CoachSearchStationDetail extends BaseActivity {

	private TextView startNameTextView;
	private TextView endNameTextView;
	private TextView distanceTextView;
	private TextView lineTypeTextView;
	private TextView passTextView;
	private TextView timeTextView;
	private TextView priceTextView;

	private TextView belongTextView;
	private TextView carTypeTextView;
	private TextView busTextView;

	private TextView nameTextView;
	private TextView introduceTextView;

	private TextView phoneTextView1;
	private TextView phoneTextView2;

	private TextView addressTextView;
	private TextView webTextView;

	private LinearLayout lineTypeLinearLayout;
	private LinearLayout passLinearLayout;
	private LinearLayout timeLinearLayout;
	private LinearLayout priceLinearLayout;

	private LinearLayout belongLinearLayout;
	private LinearLayout carTypeLinearLayout;

	private LinearLayout addressLinearLayout;
	private LinearLayout webLinearLayout;
	private LinearLayout busLinearLayout;

	private CoachStationBaseInfo coachStationBaseInfo;
	private View detail_layout_bus_layout_line;
	
	private ImageView watchMap;
	private ImageView bookingImageView;
	private ImageView evaluationImage;
	
	/**
	 * Loading overlay: it starts invisible, is shown when a bus span is tapped, and is hidden by
	 * dissmissDialog or by a tap on the overlay itself.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	
	Button btn_left;
	/**
	 * Replaced in onCreate by the "titleName" extra, which is null if the extra is absent; it is
	 * used both as the screen title and as the destination key in GetBusPlanList.
	 */
	String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_search_station_detail);
		
		// Read before initView because the watch-map handler later uses it as the route
		// destination name.
		titleName = this.getIntent().getStringExtra("titleName");

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
	}

	/**
	 * This field initializer runs before onCreate, so the listener is already non-null when it is
	 * attached to btn_left.
	 */
	OnClickListener btn_leftbnt = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CoachSearchStationDetail.this.finish();
		}
	};
	
	/**
	 * The bus lookup thread calls this, so the visibility change is posted to the UI thread
	 * instead of touching the view from the worker.
	 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initView() {
		lineTypeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_line_type_layout);
		passLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_pass_layout);
		timeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_time_layout);
		priceLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_price_layout);
		belongLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_belong_layout);
		carTypeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_car_type_layout);
		addressLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_address_layout);
		webLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_web_layout);
		busLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_bus_layout);
		detail_layout_bus_layout_line = findViewById(R.id.detail_layout_bus_layout_line);

		bookingImageView = (ImageView) findViewById(R.id.detail_layout_booking_layout);
		bookingImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachSearchStationDetail.this,
						CoachSearchBooking.class);
				startActivity(intent);
			}
		});

		distanceTextView = (TextView) findViewById(R.id.detail_layout_distance);
		startNameTextView = (TextView) findViewById(R.id.detail_layout_start_name);
		endNameTextView = (TextView) findViewById(R.id.detail_layout_end_name);
		lineTypeTextView = (TextView) findViewById(R.id.detail_layout_line_type);
		passTextView = (TextView) findViewById(R.id.detail_layout_pass);
		timeTextView = (TextView) findViewById(R.id.detail_layout_time);
		priceTextView = (TextView) findViewById(R.id.detail_layout_price);
		belongTextView = (TextView) findViewById(R.id.detail_layout_belong);
		carTypeTextView = (TextView) findViewById(R.id.detail_layout_car_type);
		busTextView = (TextView) findViewById(R.id.detail_layout_bus);
		nameTextView = (TextView) findViewById(R.id.detail_layout_name);
		introduceTextView = (TextView) findViewById(R.id.detail_layout_introduce);
		phoneTextView1 = (TextView) findViewById(R.id.detail_layout_phone1);
		phoneTextView2 = (TextView) findViewById(R.id.detail_layout_phone2);

		phoneTextView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// phoneTextView1 shows the whole phone string, but only its first comma-separated
				// entry is dialled. With no comma, split returns the string itself as phones[0].
				String[] phones = coachStationBaseInfo.getPhone().split(",");
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phones[0]));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		phoneTextView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] phones = coachStationBaseInfo.getPhone().split(",");
				// Without a second comma-separated entry there is nothing to dial, so the tap is
				// ignored rather than indexing past the array.
				if (phones.length < 2) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phones[1]));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		addressTextView = (TextView) findViewById(R.id.detail_layout_address);
		webTextView = (TextView) findViewById(R.id.detail_layout_web);
		webTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String webString = coachStationBaseInfo.getWeb();
					if (!webString.contains("http:") && !webString.contains("https:")) {
						webString = "http://" + webString;
					}
					Intent webIntent = new Intent("android.intent.action.VIEW");
					webIntent.setData(Uri.parse(webString));
					startActivity(webIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		watchMap = (ImageView) findViewById(R.id.detail_watch_map);
		watchMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBusPlanList();
			}
		});

		evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);
		evaluationImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToEvaluation();
			}
		});
	}

	private void initData() {
		// Shared static state that must be filled by whichever screen starts this one; initData
		// reads it only once.
		coachStationBaseInfo = DetailConstans.coachStationBaseInfo;

		if (coachStationBaseInfo == null) {
			// finish does not return early, so onCreate still goes on to set up the back button
			// and the title after this.
			finish();
		} else {

			startNameTextView.setText("始发站: " + coachStationBaseInfo.getStartName() );
			endNameTextView.setText("终点站: " + coachStationBaseInfo.getEndName());
			lineTypeTextView.setText(coachStationBaseInfo.getLineType());
			passTextView.setText(coachStationBaseInfo.getPass());
			timeTextView.setText(coachStationBaseInfo.getTime());
			priceTextView.setText(coachStationBaseInfo.getPrice());
			belongTextView.setText(coachStationBaseInfo.getBelong());
			carTypeTextView.setText(coachStationBaseInfo.getCarType());

			phoneTextView1.setText(coachStationBaseInfo.getPhone());

			addressTextView.setText(coachStationBaseInfo.getAddress());
			webTextView.setText(coachStationBaseInfo.getWeb());
			distanceTextView.setText(coachStationBaseInfo.getDistance());
			// A LinkMovementMethod is required for the ClickableSpans added below to receive taps;
			// without it the bus names would not react to clicks.
			busTextView.setMovementMethod(LinkMovementMethod.getInstance());
			if (!isErrorData(coachStationBaseInfo.getBus())) {
				// Each "、" separator becomes four spaces, which addClickablePart then uses as its
				// split delimiter. The bus text is therefore left unset when the bus data is
				// missing.
				busTextView.setText(
						addClickablePart(coachStationBaseInfo.getBus().replaceAll("、", "    ")),
						BufferType.SPANNABLE);
			}
			nameTextView.setText(coachStationBaseInfo.getName());
			introduceTextView.setText(coachStationBaseInfo.getIntroduce());

			if (isErrorData(coachStationBaseInfo.getLineType())) {
				lineTypeLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getPass())) {
				passLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getTime())) {
				timeLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getPrice())) {
				priceLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getBelong())) {
				belongLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getCarType())) {
				carTypeLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getAddress())) {
				addressLinearLayout.setVisibility(View.GONE);
			}

			if (isErrorData(coachStationBaseInfo.getWeb())) {
				webLinearLayout.setVisibility(View.GONE);
			}

			// The bus row and its separator line are hidden together, so no stray divider is left
			// when there are no buses.
			if (isErrorData(coachStationBaseInfo.getBus())) {
				busLinearLayout.setVisibility(View.GONE);
				detail_layout_bus_layout_line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Counts null, the empty string and the literal four-letter text "null" as missing. Every
	 * optional row is hidden with this same test.
	 */
	private boolean isErrorData(String data) {
		return (TextUtils.isEmpty(data) || data.equals("null"));
	}

	// 为公交车添加点击事件
	private SpannableStringBuilder addClickablePart(final String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);

		try {
			final String[] likeUsers = str.split("    ");

			if (likeUsers.length > 0) {
				// For "15    1", the first entry "15" is found at 0 and searchFrom becomes 2. The
				// entry "1" is then found at 6 instead of 0, so its span does not land inside
				// "15".
				int searchFrom = 0;
				for (int i = 0; i < likeUsers.length; i++) {

					final String name = likeUsers[i];// 需要点的内容
					// Searching from the end of the previous name keeps each span on its own entry.
					int start = str.indexOf(name, searchFrom);// 需要点的始位置
					searchFrom = start + name.length();

					ssb.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							// Runs on the UI thread as a click, so the overlay can be shown
							// directly. The lookup itself runs on a new thread, and every view
							// change from that thread goes through runOnUiThread.
							RelativeLayoutJiazai.setVisibility(View.VISIBLE);

							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										String result = BllHttpGet
												.sendccyMessage("WoBus/GetBusNameByNum?BusNum="
														+ name);
										// An empty response hides the overlay and opens nothing. A
										// malformed response, or one whose "options" object lacks
										// "PBus_Num" or "PBus_Name", throws and reaches the outer
										// catch, which also hides the overlay.
										if (!TextUtils.isEmpty(result)) {

											JSONObject jsonObject = new JSONObject(
													result).getJSONObject("options");

											String busnum = jsonObject
													.getString("PBus_Num");
											String busname = jsonObject
													.getString("PBus_Name");

											// For example, number "K1" and name "Loop" give
											// "K1(Loop)". This becomes the display name, and the
											// bare number becomes BusName in the search JSON.
											String allName = busnum + "("
													+ busname + ")";

											JSONObject searchInfojsonObject = new JSONObject();

											try {
												searchInfojsonObject.put(
														"BusName", busnum);
												searchInfojsonObject.put(
														"AllName", allName);
												// The stop fields are sent empty because the lookup
												// starts from a bus number alone, with no boarding
												// or alighting stop.
												searchInfojsonObject.put(
														"OnStop", "");
												searchInfojsonObject.put(
														"OffStop", "");
											} catch (Exception e) {
												e.printStackTrace();
											}

											GetBusLineInfo(
													searchInfojsonObject
															.toString(),
													allName);

										} else {
											dissmissDialog();
										}

									} catch (Exception e) {
										dissmissDialog();
										e.printStackTrace();
									}
								}
							}).start();
						}

						@Override
						public void updateDrawState(TextPaint ds) {// 设置文字的颜色, 去掉下划线
							super.updateDrawState(ds);
							ds.setColor(getResources().getColor(
									R.color.title_green));
							ds.setUnderlineText(false);
						}
					}, start, start + name.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssb;
	}

	/**
	 * Called from the worker thread. The activity start is posted to the UI thread, and the
	 * overlay is then hidden through another posted runnable, so both run on the UI thread in that
	 * order.
	 */
	private void GetBusLineInfo(final String searchInfo, final String allName) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(CoachSearchStationDetail.this,
						BusLineDetail_Ys.class);
				intent.putExtra("searchInfo", searchInfo);
				intent.putExtra("allName", allName);
				startActivity(intent);
			}
		});
		dissmissDialog();
	}

	private void GetBusPlanList() {
		try {
			SuggestionInfo suggestionInfo = new SuggestionInfo();
			// The start point uses the latitude, longitude and getLocationAddress() that come from
			// the base activity, since this class declares none of them. The end point uses the
			// station's coordinates and the screen title.
			suggestionInfo.pt = new LatLng(latitude, longitude);
			suggestionInfo.key = getLocationAddress();
			BusConstants.startSuggestionInfo = suggestionInfo;

			SuggestionInfo suggestionInfo1 = new SuggestionInfo();
			suggestionInfo1.pt = new LatLng(
					coachStationBaseInfo.getLatitude(),
					coachStationBaseInfo.getLongitude());
			suggestionInfo1.key = titleName;

			// Both points are handed over through static fields of BusConstants, so they must be
			// assigned before BusPlanList is started. Any exception, such as a null station, is
			// printed and no screen opens.
			BusConstants.endSuggestionInfo = suggestionInfo1;

			Intent intent = new Intent(this, BusPlanList.class);
			intent.putExtra("hint", "我的位置(此处可输入其他位置)");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void JumpToEvaluation() {
		try {
			Intent intent = new Intent(CoachSearchStationDetail.this,
					WantSay.class);
			intent.putExtra("plType", 14);
			// Uses the start and end station names joined by "-" as the subject name. Together
			// with plType 14, it is passed as an extra to the WantSay screen.
			intent.putExtra("plName", coachStationBaseInfo.getStartName()+"-"+coachStationBaseInfo.getEndName());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
