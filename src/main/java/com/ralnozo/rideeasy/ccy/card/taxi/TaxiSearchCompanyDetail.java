/*
 * Shows one taxi company's contact details and offers dial, web, route-planning and evaluation
 * actions. It fetches nothing: the title comes from the "titleName" extra and the record from the
 * static DetailConstans.taxiCompanyBaseInfo, which the caller fills before starting this screen.
 * Each row whose value is empty or the text "null" is hidden, and with no record at all every row
 * and the bottom bar are hidden. Route planning hands start and end points to BusPlanList through
 * static BusConstants fields.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearchBooking;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;

/**
 * 
 * 出租车公司详情
 * 
 */
public class TaxiSearchCompanyDetail extends BaseActivity {

	Button btn_left;
	private ImageView watchMap;
	private ImageView evaluationImage;

	/**
	 * Taken from DetailConstans once in initData; the click listeners read it at click time.
	 */
	private TaxiCompanyBaseInfo taxiCompanyBaseInfo;

	private TextView nameTextView;
	private TextView personTextView;
	private TextView phoneTextView;
	private TextView telephoneTextView;
	private TextView addressTextView;
	private TextView webTextView;
	private LinearLayout personLinearLayout;
	private LinearLayout phoneLinearLayout;
	private LinearLayout telephoneLinearLayout;
	private LinearLayout addressLinearLayout;
	private LinearLayout webLinearLayout;
	private LinearLayout ll_bottom;
	private View view;
	String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_company_detail);
		// Null when the extra is absent, in which case the title and name views show no text.
		titleName = getIntent().getStringExtra("titleName");
		// initView has to run first because initData writes into the views it looks up.
		initView();
		initData();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
	}

	private void initData() {
		// Read once at creation, so a later change to the static field does not reach this screen.
		taxiCompanyBaseInfo = DetailConstans.taxiCompanyBaseInfo;
		nameTextView.setText(titleName);
		if (taxiCompanyBaseInfo != null) {
			personTextView.setText(taxiCompanyBaseInfo.getContactPerson());
			phoneTextView.setText(taxiCompanyBaseInfo.getMobilePhone());
			telephoneTextView.setText(taxiCompanyBaseInfo.getOfficePhone());
			addressTextView.setText(taxiCompanyBaseInfo.getAddress());
			webTextView.setText(taxiCompanyBaseInfo.getWeb());
			// Text is set before hiding, so a hidden row still holds the empty or "null" value.
			if (isErrorData(taxiCompanyBaseInfo.getContactPerson())) {
				personLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(taxiCompanyBaseInfo.getMobilePhone())) {
				phoneLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(taxiCompanyBaseInfo.getOfficePhone())) {
				telephoneLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(taxiCompanyBaseInfo.getAddress())) {
				addressLinearLayout.setVisibility(View.GONE);
			}
			if (isErrorData(taxiCompanyBaseInfo.getWeb())) {
				webLinearLayout.setVisibility(View.GONE);
			}

		} else {
			// With no record, nothing has a value to show, so all detail rows, the divider view
			// and the bottom bar are hidden.
			ll_bottom.setVisibility(View.GONE);
			personLinearLayout.setVisibility(View.GONE);
			phoneLinearLayout.setVisibility(View.GONE);
			telephoneLinearLayout.setVisibility(View.GONE);
			addressLinearLayout.setVisibility(View.GONE);
			webLinearLayout.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true for null, "" and the text "null", which is what a JSON null becomes when read
	 * through getString, e.g. isErrorData("null") is true and isErrorData("0") is false.
	 */
	private boolean isErrorData(String data) {
		if (TextUtils.isEmpty(data) || data.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	private void initView() {

		ll_bottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
		personLinearLayout = (LinearLayout) this
				.findViewById(R.id.detail_layout_person_layout);
		phoneLinearLayout = (LinearLayout) this
				.findViewById(R.id.detail_layout_phone_layout);
		addressLinearLayout = (LinearLayout) this
				.findViewById(R.id.detail_layout_address_layout);
		telephoneLinearLayout = (LinearLayout) this
				.findViewById(R.id.detail_layout_telephone_layout);
		webLinearLayout = (LinearLayout) this
				.findViewById(R.id.detail_layout_web_layout);
		view = this.findViewById(R.id.view);

		webTextView = (TextView) this.findViewById(R.id.detail_layout_web);
		webTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The web row is hidden when the address is empty, so a click here normally has a
				// value to open.
				Intent webIntent = new Intent("android.intent.action.VIEW");
				// Uri.parse does not add a scheme, so "http://" is put in front of a value without one.
				Uri webUri = Uri.parse(taxiCompanyBaseInfo.getWeb());
				if (TextUtils.isEmpty(webUri.getScheme())) {
					webUri = Uri.parse("http://" + taxiCompanyBaseInfo.getWeb());
				}
				webIntent.setData(webUri);
				startActivity(webIntent);
			}
		});

		nameTextView = (TextView) findViewById(R.id.detail_layout_name);
		personTextView = (TextView) findViewById(R.id.detail_layout_person);
		phoneTextView = (TextView) findViewById(R.id.detail_layout_phone);
		phoneTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number goes into the tel: URI exactly as stored, with no trimming or
				// reformatting.
				Intent intent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:"
								+ taxiCompanyBaseInfo.getMobilePhone()));
				// ACTION_DIAL only fills in the number in the dialer and does not place the call.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		telephoneTextView = (TextView) findViewById(R.id.detail_layout_telephone);
		telephoneTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:"
								+ taxiCompanyBaseInfo.getOfficePhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		addressTextView = (TextView) findViewById(R.id.detail_layout_address);
		watchMap = (ImageView) this.findViewById(R.id.detail_watch_map);
		watchMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetBusPlanList();
			}
		});

		evaluationImage = (ImageView) this.findViewById(R.id.bntImgEvaluation);
		evaluationImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpToEvaluation();
			}
		});
	}
	/**
	 * Builds a start point from latitude, longitude and getLocationAddress() and an end point from
	 * the company's coordinates and title, stores both in BusConstants, then opens BusPlanList
	 * with a hint text for the start field.
	 */
	private void GetBusPlanList() {
		try {
			SuggestionResult.SuggestionInfo suggestionInfo = new SuggestionResult.SuggestionInfo();
			suggestionInfo.pt = new LatLng(latitude, longitude);
			suggestionInfo.key = getLocationAddress();
			BusConstants.startSuggestionInfo = suggestionInfo;

			SuggestionResult.SuggestionInfo suggestionInfo1 = new SuggestionResult.SuggestionInfo();
			suggestionInfo1.pt = new LatLng(
					taxiCompanyBaseInfo.getLatitude(),
					taxiCompanyBaseInfo.getLongitude());
			// The end point is labelled with the title passed in, not the record's own name.
			suggestionInfo1.key = titleName;
			BusConstants.endSuggestionInfo = suggestionInfo1;
			Intent intent = new Intent(this, BusPlanList.class);
			intent.putExtra("hint", "我的位置(此处可输入其他位置)");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens CoachSearchBooking with the given value passed as the "url" extra.
	 */
	public void AppJumpDingPiaoURL(String url) {
		Intent intent = new Intent(this, CoachSearchBooking.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/* 跳转到 评价、投诉页面 */
	public void JumpToEvaluation() {
		Intent intent = new Intent(this, WantSay.class);
		// WantSay receives the type code and the company title as the name being rated.
		intent.putExtra("plType", 9);
		intent.putExtra("plName", titleName);
		startActivity(intent);
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
