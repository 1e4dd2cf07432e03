/*
 * Shows one garage's detail screen from the GarageBaseInfo held in DetailConstans. onCreate reads
 * the title extra. initView then looks up the views and attaches click handlers, and initData
 * fills each row and hides rows whose value is empty or "null". Phone rows become tappable dial
 * links through addClickablePart, and comma-separated image paths are loaded into ImageViews added
 * at run time. The map and comment buttons pass the garage and titleName on to BusPlanList or
 * WantSay; their handlers read garageBaseInfo and titleName, which are both set during onCreate.
 */
package com.ralnozo.rideeasy.ccy.card.repaircar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;
import com.ralnozo.rideeasy.util.ImageDownloader;

public class RepairCarDetail extends BaseActivity {

	private LinearLayout addressLinearLayout;
	private LinearLayout typeLinearLayout;
	private LinearLayout rangeLinearLayout;
	private LinearLayout examGradeLinearLayout;
	private LinearLayout serverPhoneLinearLayout;
	private LinearLayout repairTypeLinearLayout;
	private LinearLayout featureLinearLayout;
	private LinearLayout honorLinearLayout;
	private LinearLayout insurerCompanyLinearLayout;
	private LinearLayout webLinearLayout;
	private LinearLayout introduceLinearLayout;
	private LinearLayout phoneLinearLayout;
	private LinearLayout imageLinearLayout;

	private TextView nameTextView;
	private TextView addressTextView;
	private TextView typeTextView;
	private TextView rangeTextView;
	private TextView examGradeTextView;
	private TextView serverPhoneTextView;
	private TextView repairTypeTextView;
	private TextView featureTextView;
	private TextView honorTextView;
	private TextView insurerCompanyTextView;
	private TextView webTextView;
	private TextView introduceTextView;
	private TextView phoneTextView;

	private ImageView watchMap;// 查看线路
	/**
	 * Title passed in by the previous screen. It is shown in the header, used as the route
	 * destination key and sent as the comment target name.
	 */
	String titleName = "";

	/**
	 * One downloader serves every image view added in initData.
	 */
	private ImageDownloader mDownloader = new ImageDownloader();

	/**
	 * Copied from DetailConstans in initData; the web link, map route and image code all read it.
	 */
	private GarageBaseInfo garageBaseInfo;
	private ImageView evaluationImage;// 评论

	 Button btn_left;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_car_detail);
		// 接受上个页面的值
		titleName = getIntent().getStringExtra("titleName");
		// initView must run first, because initData writes into the views it looks up. The title
		// is still set after initData even when initData calls finish(), since finish() does not
		// return from onCreate.
		initView();
		initData();

	
	
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
		
	
	}
	/**
	 * Back button handler; it only closes this screen.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private void initView() {
		addressLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_address_layout);
		typeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_type_layout);
		rangeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_range_layout);
		examGradeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_examGrade_layout);
		serverPhoneLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_server_phone_layout);
		repairTypeLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_repairType_layout);
		featureLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_feature_layout);
		honorLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_honor_layout);
		insurerCompanyLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_insurerCompany_layout);
		webLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_web_layout);
		introduceLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_introduce_layout);
		phoneLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_phone_layout);
		imageLinearLayout = (LinearLayout) findViewById(R.id.detail_layout_image_layout);

		nameTextView = (TextView) findViewById(R.id.detail_layout_name);
		addressTextView = (TextView) findViewById(R.id.detail_layout_address);
		typeTextView = (TextView) findViewById(R.id.detail_layout_type);
		rangeTextView = (TextView) findViewById(R.id.detail_layout_range);
		examGradeTextView = (TextView) findViewById(R.id.detail_layout_examGrade);
		serverPhoneTextView = (TextView) findViewById(R.id.detail_layout_server_phone);
		repairTypeTextView = (TextView) findViewById(R.id.detail_layout_repairType);
		featureTextView = (TextView) findViewById(R.id.detail_layout_feature);
		honorTextView = (TextView) findViewById(R.id.detail_layout_honor);
		insurerCompanyTextView = (TextView) findViewById(R.id.detail_layout_insurerCompany);
		webTextView = (TextView) findViewById(R.id.detail_layout_web);
		webTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String webString = garageBaseInfo.getWeb();
					if(!webString.contains("http:") && !webString.contains("https:")){
						webString = "http://"+webString;
					}
					Intent it = new Intent(Intent.ACTION_VIEW); 
					it.setData(Uri.parse(webString)); 
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		introduceTextView = (TextView) findViewById(R.id.detail_layout_introduce);
		phoneTextView = (TextView) findViewById(R.id.detail_layout_phone);
		// Map icon starts the bus route from the user's position to this garage.
		watchMap = (ImageView) findViewById(R.id.detail_watch_map);
		watchMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看线路方法
				GetBusPlanList();
			}
		});
		evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);// 评论
		evaluationImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToEvaluation();
			}
		});

	}

	/**
	 * Turns each space-separated token of str into a ClickableSpan that dials "tel:" plus that
	 * token, drawn in title_green with no underline. For "123 \n456" the tokens are "123" (span
	 * 0–3) and "\n456" (span 4–8). An exception stops styling at that token, but the builder is
	 * still returned with all of str in it.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		try {
			String[] likeUsers = str.split(" ");
			if (likeUsers.length > 0) {
				int searchFrom = 0;
				for (int i = 0; i < likeUsers.length; i++) {
					final String name = likeUsers[i];
					// Searching from the end of the previous token keeps a repeated token on its
					// own occurrence.
					int start = str.indexOf(name, searchFrom);
					searchFrom = start + name.length();
					ssb.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+name));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(getResources().getColor(R.color.title_green));
							ds.setUnderlineText(false);
						}
					}, start, start + name.length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ssb;
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Reads the garage from a static holder filled by another screen; if there is none, this
		// screen finishes without filling any view.
		garageBaseInfo = DetailConstans.garageBaseInfo;
		if (garageBaseInfo == null) {
			finish();
		} else {
			nameTextView.setText(garageBaseInfo.getName());
			addressTextView.setText(garageBaseInfo.getAddress());
			typeTextView.setText(garageBaseInfo.getType());
			rangeTextView.setText(garageBaseInfo.getRange());
			examGradeTextView.setText(garageBaseInfo.getExamGrade());
			serverPhoneTextView.setText(garageBaseInfo.getServerPhone());
			// LinkMovementMethod makes the ClickableSpans respond to taps. The plain setText just
			// above is replaced at once by the spannable text. Commas become " \n", so each number
			// sits on its own line and addClickablePart sees one space-separated token per number.
			serverPhoneTextView.setMovementMethod(LinkMovementMethod.getInstance());
			serverPhoneTextView.setText(addClickablePart(garageBaseInfo.getServerPhone().replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
			repairTypeTextView.setText(garageBaseInfo.getRepaireType());
			featureTextView.setText(garageBaseInfo.getFeature());
			honorTextView.setText(garageBaseInfo.getHonor());
			insurerCompanyTextView.setText(garageBaseInfo.getInsurerCompany());
			webTextView.setText(garageBaseInfo.getWeb());
			introduceTextView.setText(garageBaseInfo.getIntroduce());
			phoneTextView.setText(garageBaseInfo.getPhone());
			phoneTextView.setMovementMethod(LinkMovementMethod.getInstance());
			phoneTextView.setText(addClickablePart(garageBaseInfo.getPhone().replaceAll(",", " \n")), TextView.BufferType.SPANNABLE);
			// Each row whose value fails isErrorData is set to GONE and takes no space. Its text
			// was still set above.
			if(isErrorData(garageBaseInfo.getAddress())){
				addressLinearLayout.setVisibility(View.GONE);
			}
			
			if(isErrorData(garageBaseInfo.getType())){
				typeLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getRange())){
				rangeLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getExamGrade())){
				examGradeLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getServerPhone())){
				serverPhoneLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getRepaireType())){
				repairTypeLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getFeature())){
				featureLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getHonor())){
				honorLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getInsurerCompany())){
				insurerCompanyLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getWeb())){
				webLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getIntroduce())){
				introduceLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getPhone())){
				phoneLinearLayout.setVisibility(View.GONE);
			}
			if(isErrorData(garageBaseInfo.getImageUrls())){
				imageLinearLayout.setVisibility(View.GONE);
			}else{
				// Each comma-separated relative path becomes a full-width ImageView 200dp high
				// with a 5dp top margin. It shows the placeholder drawable until the download
				// callback puts in the bitmap. The tag and the download URL are both Conn.CCY_URL
				// plus the path.
				String[] imageurl=garageBaseInfo.getImageUrls().split(",");
				for (int i = 0; i < imageurl.length; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setTag(Conn.CCY_URL+imageurl[i]);
					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, Conn.dip2px(this, 200));
					layoutParams.topMargin=Conn.dip2px(this, 5);
					imageView.setLayoutParams(layoutParams);
					imageView.setImageResource(R.drawable.wbnbg_ddbjlogo);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageLinearLayout.addView(imageView);
					// The cache folder is "/rideEasy/" plus the path up to its last slash:
					// "up/a/b.jpg" gives "/rideEasy/up/a". A path with no "/" uses "/rideEasy/"
					// itself.
					mDownloader.imageDownload(Conn.CCY_URL+imageurl[i], imageView, 
							"/rideEasy/"+imageurl[i].substring(0,Math.max(0,imageurl[i].lastIndexOf("/"))), this, new ImageDownloader.OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bitmap,
								String c_url,ImageView mimageView) {
							// The callback sets nothing when it gets a null view.
							if (mimageView != null) {
								mimageView.setImageBitmap(bitmap);
							}
						}
					});
				}
				
			}
			
		}
	}
	
	/**
	 * True for null, for "" and for the literal text "null"; all three count as no value and hide
	 * the row.
	 */
	private boolean isErrorData(String data){
		return TextUtils.isEmpty(data) || data.equals("null");
	}
	/***
	 * 打开线路
	 */
	private void GetBusPlanList() {
		// Builds start and end points in the static BusConstants holder and sets both before
		// BusPlanList starts. The start comes from the current latitude, longitude and
		// getLocationAddress(). The end comes from the garage's coordinates, keyed by titleName,
		// which is also passed as "hint". Any exception is printed and no screen opens.
		try {

			// 打开线路
			SuggestionResult.SuggestionInfo startSuggestionInfo = new SuggestionResult.SuggestionInfo();
			startSuggestionInfo.pt = new LatLng(latitude, longitude);
			startSuggestionInfo.key = getLocationAddress();
			BusConstants.startSuggestionInfo = startSuggestionInfo;
			SuggestionResult.SuggestionInfo endSuggestionInfo = new SuggestionResult.SuggestionInfo();
			endSuggestionInfo.pt = new LatLng(garageBaseInfo.getLatitude(),
					garageBaseInfo.getLongitude());
			endSuggestionInfo.key = titleName;
			BusConstants.endSuggestionInfo = endSuggestionInfo;
			Intent intent = new Intent(this, BusPlanList.class);
			intent.putExtra("hint", endSuggestionInfo.key);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳到评论
	 */
	public void JumpToEvaluation() {
		// Opens WantSay with plType 5 and this garage's title as plName.
		Intent intent = new Intent(this, WantSay.class);
		intent.putExtra("plType", 5);
		intent.putExtra("plName", titleName);// 标题名字
		startActivity(intent);
	}
}
