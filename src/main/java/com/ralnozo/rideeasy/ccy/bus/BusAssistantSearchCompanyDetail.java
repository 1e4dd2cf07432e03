/*
 * Shows one bus company's details, read from the static field DetailConstans.busCompanyBaseInfo,
 * and closes at once when that field is null. Each bus line number in the company's line list
 * becomes a clickable span. A tap on a span asks the server, on a worker thread, for that line's
 * full name, then opens BusLineDetail_Ys with a JSON search key. The phone and web rows launch
 * dial and view intents. The map icon places the user's position and the company's position into
 * static BusConstants fields, then opens BusPlanList. The loading overlay covers each line lookup
 * and is hidden through dissmissDialog from any thread.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.bus.bean.BusCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearchBooking;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;

import org.json.JSONObject;

public class BusAssistantSearchCompanyDetail  extends BaseActivity{

	/**
	 * 公交车线路
	 */
	private LinearLayout buslineLinearLayout;

	/**
	 * 电话
	 */
	private LinearLayout phoneLinearLayout;

	/**
	 * 地址
	 */
	private LinearLayout addressLinearLayout;

	/**
	 * 公司网址
	 */
	private LinearLayout webLinearLayout;

	/**
	 * 公司名称
	 */
	private TextView nameTextView;

	/**
	 * 公交路线
	 */
	private TextView buslineTextView;

	/**
	 * 电话
	 */
	private TextView phoneTextView;

	/**
	 * 地址
	 */
	private TextView addressTextView;

	/**
	 * web
	 */
	private TextView webTextView;

	/**
	 * 导航获取地图路径
	 */
	private ImageView watchMap;

	/**
	 * 获取公交公司的详情信息
	 */
	private BusCompanyBaseInfo busCompanyBaseInfo;
	
	private ImageView evaluationImage;
	
	/**
	 * Loading overlay. It starts invisible, is shown when a line span is tapped, and is hidden by
	 * dissmissDialog or by a tap on the overlay itself.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	
	Button btn_left;
	/**
	 * Read from the "titleName" extra, which replaces the "" default and gives null when the extra
	 * is absent. It is used as the screen title, as the destination key in GetBusPlanList and as
	 * plName for the evaluation screen.
	 */
	String titleName = "";
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_company_detail);
		titleName = getIntent().getStringExtra("titleName");
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		// A tap on the overlay only hides it; the worker thread keeps running and can still open
		// the line detail screen afterwards.
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// initView must come first, because initData writes into the views that initView looks up.
		initView();
		initData();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		TextView title = (TextView) this.findViewById(R.id.tv_title);
		title.setText(titleName);
	}
	
	//关闭加载图标
	private void dissmissDialog(){
		// Posted to the UI thread because the line lookup thread calls this, and views may only be
		// changed on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}


	/**
	 * 从DetailConstans中取出公交公司信息并展示，没有信息时关闭页面
	 */
	private void initData() {

		busCompanyBaseInfo = DetailConstans.busCompanyBaseInfo;
		if (busCompanyBaseInfo == null) {
			// finish() does not return early, so the rest of onCreate still sets up the back
			// button and the title.
			finish();
		} else {
			nameTextView.setText(busCompanyBaseInfo.getName());
			// Without LinkMovementMethod, the ClickableSpans added by addClickablePart would never
			// receive taps.
			buslineTextView.setMovementMethod(LinkMovementMethod.getInstance());
			// Commas become spaces because addClickablePart splits on a single space; for example
			// "1,12,21" becomes "1 12 21", which gives three clickable tokens.
			buslineTextView.setText(addClickablePart(busCompanyBaseInfo.getBuslines().replaceAll(",", " ")),
					TextView.BufferType.SPANNABLE);
			phoneTextView.setText(busCompanyBaseInfo.getTelephone());
			addressTextView.setText(busCompanyBaseInfo.getAddress());
			webTextView.setText(busCompanyBaseInfo.getWeb());

			//进行数据筛选
			if (isErrorData(busCompanyBaseInfo.getAddress())) {
				addressLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(busCompanyBaseInfo.getTelephone())) {
				phoneLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(busCompanyBaseInfo.getBuslines())) {
				buslineLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(busCompanyBaseInfo.getWeb())) {
				webLinearLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 进行电话，地址等数据判断是否为空或者"null"
	 */
	private boolean isErrorData(String data) {
		// The literal text "null" counts as missing, as do null and the empty string.
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			return true;
		}
		return false;
	}

	private void initView() {
		buslineLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_bus_line_layout);
		phoneLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_phone_layout);
		addressLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_address_layout);
		webLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_web_layout);

		nameTextView = (TextView) findViewById(R.id.detail_layout_name);
		buslineTextView = (TextView) findViewById(R.id.detail_layout_bus_line);
		phoneTextView = (TextView) findViewById(R.id.detail_layout_phone);
		phoneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + busCompanyBaseInfo.getTelephone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		addressTextView = (TextView) findViewById(R.id.detail_layout_address);
		webTextView = (TextView) findViewById(R.id.detail_layout_web);
		webTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setData(Uri.parse(busCompanyBaseInfo.getWeb()));
				// When no installed app can view the URL, the exception is logged and the tap does
				// nothing.
				try {
					startActivity(webIntent);
				} catch (ActivityNotFoundException e) {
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

	/**
	 * Returns the whole text, with each space-separated token covered by a green, tappable span
	 * that looks up that bus line.
	 */
	private SpannableStringBuilder addClickablePart(String str) {

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		try {
			String[] likeUsers = str.split(" ");
			int searchFrom = 0;
			if (likeUsers.length > 0) {
				for (int i = 0; i < likeUsers.length; i++) {
					// Declared final so the span's click handler can capture this token as the bus
					// number to query.
					final String name = likeUsers[i];
					// The span starts at the token's occurrence after the previous token.
					int start = str.indexOf(name, searchFrom);
					// For example, with "12 1", "12" is found at 0 and searchFrom becomes 2. "1"
					// is then found at 3 instead of inside "12" at 0.
					searchFrom = start + name.length();
					/*********设置部分文字点击事件***********/
					ClickableSpan clickableSpan = new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							// The overlay is shown on the UI thread. The network request runs on a
							// new thread, since Android does not allow network calls on the main
							// thread.
							RelativeLayoutJiazai.setVisibility(View.VISIBLE);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										String result = BllHttpGet.sendccyMessage("WoBus/GetBusNameByNum?BusNum=" + name);
										if (!TextUtils.isEmpty(result)) {
											
											// The response must hold an "options" object
											// containing PBus_Num and PBus_Name; if either is
											// missing, getString throws and the outer catch hides
											// the overlay.
											JSONObject jsonObject = new JSONObject(result).getJSONObject("options");
											String busnum = jsonObject.getString("PBus_Num");
											String busname = jsonObject.getString("PBus_Name");
											// For example, busnum "12" and busname "East-West"
											// give "12(East-West)".
											String allName = busnum + "(" + busname + ")";
											// 通过这个key可以查询出线路的各个方向的详细信息
											JSONObject searchInfojsonObject = new JSONObject();
											try {
												searchInfojsonObject.put("BusName", busnum);
												searchInfojsonObject.put("AllName", allName);
												searchInfojsonObject.put("OnStop", "");
												searchInfojsonObject.put("OffStop", "");
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Called from the worker thread; GetBusLineInfo moves
											// the screen launch onto the UI thread itself.
											GetBusLineInfo(searchInfojsonObject.toString(),allName);
										}else {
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
						public void updateDrawState(TextPaint ds) {
							// Applies the green colour and removes the default link underline; the
							// ForegroundColorSpan below sets the same colour on the text.
							super.updateDrawState(ds);
							ds.setColor(getResources().getColor(R.color.title_green));
							ds.setUnderlineText(false);
						}
					};
					ssb.setSpan(clickableSpan, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_green)), start,
							start + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		} catch (Exception e) {
			// If anything throws, the spans added so far stay and the text is still returned.
			e.printStackTrace();
		}
		return ssb;
	}

	private void GetBusPlanList() {
		try {
			SuggestionInfo suggestionInfo = new SuggestionInfo();
			// The start point is the user's location, taken from BaseActivity's latitude and
			// longitude with getLocationAddress() as its label. The end point is the company's
			// coordinates, labelled with titleName. Both are handed to BusPlanList through static
			// BusConstants fields, not through intent extras.
			suggestionInfo.pt = new LatLng(latitude, longitude);
			suggestionInfo.key = getLocationAddress();
			BusConstants.startSuggestionInfo = suggestionInfo;
			
			SuggestionInfo suggestionInfo1 = new SuggestionInfo();
			suggestionInfo1.pt = new LatLng(busCompanyBaseInfo.getLatitude(), busCompanyBaseInfo.getLongitude());
			suggestionInfo1.key = titleName;
			BusConstants.endSuggestionInfo = suggestionInfo1;
			
			Intent intent = new Intent(BusAssistantSearchCompanyDetail.this, BusPlanList.class);
			intent.putExtra("hint", "我的位置(此处可输入其他位置)");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void AppJumpDingPiaoURL(String url) {
		// Opens CoachSearchBooking and passes the given URL as the "url" extra.
		Intent intent = new Intent(BusAssistantSearchCompanyDetail.this, CoachSearchBooking.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	
	public void GetBusLineInfo(final String searchInfo,final String allName) {
		// Both the launch and the overlay hide are posted to the UI thread in this order, so the
		// overlay disappears just after the detail screen starts.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(BusAssistantSearchCompanyDetail.this, BusLineDetail_Ys.class);
				intent.putExtra("searchInfo", searchInfo);
				intent.putExtra("allName", allName);
				startActivity(intent);
			}
		});
		dissmissDialog();
	}

	public void JumpToEvaluation() {
		Intent intent = new Intent(BusAssistantSearchCompanyDetail.this,WantSay.class);
		// Passes the type code 8 and the company's title as the subject to WantSay.
		intent.putExtra("plType", 8);
		intent.putExtra("plName", titleName);
		startActivity(intent);
	}
	/**
	 * The back button only finishes this activity.
	 */
	OnClickListener btn_leftbnt = new OnClickListener() {

    	@Override
    	public void onClick(View v) {

    		finish();

    	}
    };

}
