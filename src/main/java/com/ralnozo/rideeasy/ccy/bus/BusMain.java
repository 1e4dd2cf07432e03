/*
 * An activity that acts as the bus menu: it sets the title to 公交, makes the back button finish it,
 * and hides a 'new' image each time it resumes. The nine clickListener methods take a View, the
 * signature Android needs for handlers named by a layout's onClick attribute, and each opens one
 * screen. Three of them pass a relative path under the extra key "url". The collection screen
 * opens only for a logged-in user; otherwise the login screen opens.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

@SuppressLint("CutPasteId")
public class BusMain extends BaseActivity {

	private ImageView aroundStationNewImageView;

	private Button btn_left;
	/**
	 * Closes this activity, returning to whichever screen started it.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_main_layout);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		aroundStationNewImageView = (ImageView) findViewById(R.id.around_station_new_img);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("公交");
	}

	@Override
	protected void onResume() {
		// Exceptions are caught so that super.onResume below still runs.
		try {
			aroundStationNewImageView.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	public void clickListener1(View v) {

		Intent busGoWhereintent = new Intent(this, BusGoWhere.class);
		startActivity(busGoWhereintent);
	}

	public void clickListener2(View v) {

		Intent busAroundintent = new Intent(this, BusAround.class);
		startActivity(busAroundintent);
	}

	public void clickListener3(View v) {

		Intent busSearchintent = new Intent(this, BusSearch.class);
		startActivity(busSearchintent);
	}

	public void clickListener4(View v) {

		// Collections need a signed-in account; otherwise the user is sent to Login, and this code
		// does not open the collection screen afterwards.
		if (AccountManager.isLogin()) {
			Intent busCollectionintent = new Intent(this, BusCollectionViewPager.class);
			startActivity(busCollectionintent);

		} else {
			Intent boginintent = new Intent(this, Login.class);
			startActivity(boginintent);
		}
	}

	public void clickListener5(View v) {
		Intent intent = new Intent(this, BusAssistantRechargeAddress.class);
		intent.putExtra("url", "Passenger/CityCardHandle");
		startActivity(intent);
	}

	public void clickListener6(View v) {
		Intent intent = new Intent(this, BusAssistantSearchCompany.class);
		intent.putExtra("url", "Passenger/BusCompany");
		startActivity(intent);
	}

	public void clickListener7(View v) {
		Intent intent = new Intent(this, BusAssistantRules.class);
		intent.putExtra("url", "Passenger/PolicyView");
		startActivity(intent);
	}

	public void clickListener8(View v) {
		Intent intent = new Intent(this, WantSay.class);
		// plType 1 and an empty plName are passed as given; how they are handled is up to WantSay.
		intent.putExtra("plType", 1);
		intent.putExtra("plName", "");
		startActivity(intent);
	}

	public void clickListener9(View v) {
		Intent intent = new Intent(this, BusAroundStation.class);
		startActivity(intent);
	}

}
