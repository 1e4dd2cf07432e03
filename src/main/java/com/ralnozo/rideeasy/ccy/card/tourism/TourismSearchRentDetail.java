/*
 * Shows the details of one rental company taken from the shared
 * DetailConstans.tourismRentCompanyBaseInfo, and closes at once if that is null. onCreate binds
 * the views in initView, then fills them in initData, which hides each section whose value is
 * empty or the text "null" and adds one downloaded image per comma-separated path. Taps on phone
 * numbers and the fax open the dialer, and the website opens a browser. The map icon writes start
 * and end points into BusConstants before opening BusPlanList, and the evaluation icon opens
 * WantSay.
 */
package com.ralnozo.rideeasy.ccy.card.tourism;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismRentCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;
import com.ralnozo.rideeasy.util.ImageDownloader;

public class TourismSearchRentDetail extends BaseActivity {

	private LinearLayout introduceLinearLayout, serverPhoneLinearLayout,
			faxLinearLayout, addressLinearLayout, webLinearLayout,imageLinearLayout;
	private TextView nameTextView, introduceTextView, serverPhoneTextView,
			faxTextView, addressTextView, webTextView;
	Button btn_left;
	String titleName = "";
	private ImageView watchMap,evaluationImage;
	private TourismRentCompanyBaseInfo tourismRentCompanyBaseInfo;
	private ImageDownloader mDownloader = new ImageDownloader();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourism_rent_detail);
		// May be null if the extra is missing; it is used as the page title, the route end label
		// and the evaluation name.
		titleName = getIntent().getStringExtra("titleName");
		// initView must run first because initData writes into the views it finds; if initData
		// calls finish(), the rest of onCreate still runs, since finish() does not return early.
		initView();
		initData();

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);

	}

	// 返回
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private void initView() {

		introduceLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_introduce_layout);
		serverPhoneLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_server_phone_layout);
		faxLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_fax_layout);
		addressLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_address_layout);
		webLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_web_layout);
		imageLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_image_layout);
		nameTextView = (TextView) findViewById(R.id.detail_layout_name);
		introduceTextView = (TextView) findViewById(R.id.detail_layout_introduce);
		serverPhoneTextView = (TextView) findViewById(R.id.detail_layout_server_phone);
		faxTextView = (TextView) findViewById(R.id.detail_layout_fax);
		faxTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dials the fax number; the listener reads the field set in initData, which runs
				// before any tap can arrive.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tourismRentCompanyBaseInfo.getFax()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		addressTextView = (TextView) findViewById(R.id.detail_layout_address);
		webTextView = (TextView) findViewById(R.id.detail_layout_web);
		webTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String webString = tourismRentCompanyBaseInfo.getWebsite();
					if(!webString.contains("http:") && !webString.contains("https:")){
						webString = "http://"+webString;
					}
					Intent webIntent = new Intent(Intent.ACTION_VIEW);
					webIntent.setData(Uri.parse(webString));
					startActivity(webIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		watchMap = (ImageView) findViewById(R.id.detail_watch_map);
		watchMap.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				GetBusPlanList();
			}
			
		});
		evaluationImage = (ImageView)findViewById(R.id.bntImgEvaluation);
		evaluationImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpToEvaluation();
			}
		});
	}

	private void initData() {
		tourismRentCompanyBaseInfo = DetailConstans.tourismRentCompanyBaseInfo;
		if (tourismRentCompanyBaseInfo == null) {
			finish();
		} else {
			nameTextView.setText(tourismRentCompanyBaseInfo.getName());
			introduceTextView.setText(tourismRentCompanyBaseInfo.getBrief());
			serverPhoneTextView
					.setMovementMethod(LinkMovementMethod.getInstance());
			// Commas become a space plus a line break, so each number shows on its own line and
			// addClickablePart can split the numbers at the spaces.
			serverPhoneTextView.setText(
					addClickablePart(tourismRentCompanyBaseInfo.getPhone().replaceAll(",", " \n")),
					TextView.BufferType.SPANNABLE);
			faxTextView.setText(tourismRentCompanyBaseInfo.getFax());
			addressTextView.setText(tourismRentCompanyBaseInfo.getAddress());
			webTextView.setText(tourismRentCompanyBaseInfo.getWebsite());
			// Every section is filled first and hidden afterwards when isErrorData counts its
			// value as missing.
			if (isErrorData(tourismRentCompanyBaseInfo.getBrief())) {
				introduceLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(tourismRentCompanyBaseInfo.getPhone())) {
				serverPhoneLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(tourismRentCompanyBaseInfo.getFax())) {
				faxLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(tourismRentCompanyBaseInfo.getAddress())) {
				addressLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(tourismRentCompanyBaseInfo.getWebsite())) {
				webLinearLayout.setVisibility(View.GONE);
			}
			
			if (isErrorData(tourismRentCompanyBaseInfo.getImgurl())) {
				imageLinearLayout.setVisibility(View.GONE);
			}else{
				// imgurl holds relative paths joined by commas; each one becomes a full-width,
				// 200dp high ImageView with a 5dp top gap and a placeholder drawable, which the
				// bitmap replaces when its download succeeds.
				String [] imageurl = tourismRentCompanyBaseInfo.getImgurl().split(",");
				for(int i=0;i<imageurl.length;i++){
					ImageView imageView = new ImageView(this);
					// Tagged with the full URL, the same string given to the downloader below.
					imageView.setTag(Conn.CCY_URL+imageurl[i]);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,Conn.dip2px(this, 200));
					layoutParams.topMargin = Conn.dip2px(this, 5);
					imageView.setLayoutParams(layoutParams);
					imageView.setImageResource(R.drawable.wbnbg_ddbjlogo);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
					imageLinearLayout.addView(imageView);
					// The local folder is the path's directory, e.g. "a/b/c.jpg" gives
					// "/rideEasy/a/b"; a path without '/' gives "/rideEasy/".
					mDownloader.imageDownload(Conn.CCY_URL+imageurl[i], imageView,
							"/rideEasy/"+imageurl[i].substring(0, Math.max(0, imageurl[i].lastIndexOf("/"))), TourismSearchRentDetail.this,
						new ImageDownloader.OnImageDownload() {
								
								@Override
								public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView mimageView) {
									// The downloader hands the view back, and the bitmap is set
									// only when a view is given.
									if (mimageView!= null) {
										mimageView.setImageBitmap(bitmap);
										
									}
									
								}
							});
				}
			}
			
		}
	}

	private boolean isErrorData(String data) {
		// Treats null, "" and the literal text "null" as missing; a value of a single space counts
		// as present.
		return TextUtils.isEmpty(data) || data.equals("null");
	}

	/**
	 * Makes each space-separated token a green, non-underlined link that dials it. Each token is
	 * searched from the end of the previous one, so a repeated number gets its span on its own copy.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);

		
		try {
			String[] likeUsers = str.split(" ");
			int searchFrom = 0;
			if (likeUsers.length > 0)
				for (int i = 0; i < likeUsers.length; i++) {
					final String name = likeUsers[i];
					int start = str.indexOf(name, searchFrom);
					// For "12 12" the first token is found at 0 and searchFrom becomes 2, so the
					// second is found at 3 rather than at 0 again.
					searchFrom = start + name.length();
					// EXCLUSIVE_INCLUSIVE lets text inserted right after a token join its span;
					// each span dials exactly the token text captured in name.
					ssb.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + name));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(getResources().getColor(
									R.color.title_green));
							ds.setUnderlineText(false);
						}

					}, start, start + name.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
		} catch (Exception e) {
			// On any error the text is still returned, with whatever spans were set before the
			// failure.
			e.printStackTrace();
		}
		return ssb;
	}
	
	private void GetBusPlanList(){
		try{
			//获取起始点
			SuggestionResult.SuggestionInfo startSuggestionInfo = new SuggestionResult.SuggestionInfo();
			// The start point is the activity's current latitude, longitude and location address,
			// none of which are declared in this class.
			startSuggestionInfo.pt = new LatLng(latitude, longitude);
			startSuggestionInfo.key = getLocationAddress();
			BusConstants.startSuggestionInfo = startSuggestionInfo;
			//获取结束点
			SuggestionResult.SuggestionInfo endSuggestionInfo = new SuggestionResult.SuggestionInfo();
			// The end point uses the company's coordinates but labels them with the page title,
			// not the company name.
			endSuggestionInfo.pt = new LatLng(tourismRentCompanyBaseInfo.getLatitude(), tourismRentCompanyBaseInfo.getLongitude());
			endSuggestionInfo.key = titleName;
			BusConstants.endSuggestionInfo = endSuggestionInfo;
			
			// Both endpoints are written to the static BusConstants fields before BusPlanList
			// starts, so they are in place when it opens; any exception skips the launch and is
			// only printed.
			Intent mIntent = new Intent(this,BusPlanList.class);
			mIntent.putExtra("hint", "我的位置(此处可输入其他位置)");
			startActivity(mIntent);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/*********************
	 * 跳转到点评
	 */
	public void JumpToEvaluation(){
		Intent mIntent = new Intent(TourismSearchRentDetail.this,WantSay.class);
		// Passes the fixed type code 12, and the page title as the name under review.
		mIntent.putExtra("plType", 12);
		mIntent.putExtra("plName",titleName);
		
		startActivity(mIntent);
	}
}
