/*
 * Menu screen for long-distance coach services. Each of the four click handlers starts one child
 * activity with the extras that activity reads, and the back button finishes the screen.
 */
package com.ralnozo.rideeasy.card.coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;

public class CoachSearch extends BaseActivity {

	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_search);
		AppSession.attach(this);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		TextView textView = (TextView) findViewById(R.id.ide_subTitlePanel);
		textView.setText("长途客运");
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Public with one View parameter, the signature a layout's android:onClick attribute needs.
	 * The relative path "Passenger/Coach" is appended to AppSession.serverUrl by
	 * CoachSearchLongDistance.
	 */
	public void clickListener1(View v) {
		Intent intent = new Intent(CoachSearch.this,
				CoachSearchLongDistance.class);
		intent.putExtra("url", "Passenger/Coach");
		startActivity(intent);
	}

	public void clickListener2(View v) {
		Intent intent = new Intent(CoachSearch.this,
				CoachSearchStation.class);
		intent.putExtra("url", "Passenger/PassengerStation");
		startActivity(intent);
	}

	public void clickListener3(View v) {

		Intent intent = new Intent(CoachSearch.this,
				CoachSearchBooking.class);
		// Unlike the first two handlers, this one passes a full address rather than a path
		// relative to the server.
		intent.putExtra("url", "http://www.jt306.cn/index.jsp");
		startActivity(intent);
	}
	
	public void clickListener4(View v) {

		Intent intent = new Intent(CoachSearch.this,
				WantSay.class);
		intent.putExtra("plType", 3);
		intent.putExtra("plName", "");
		startActivity(intent);
	}
}
