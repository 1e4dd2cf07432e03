/*
 * Menu screen of the traffic assistant. It sets its title, closes on the left button, and starts
 * either the gas station list or the 4S car service screen.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

/**
 * 交通助手
 *
 */
public class TrafficAssistant extends BaseActivity {

	Button btn_left;
	View.OnClickListener btn_leftbnt=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.traffic_assistant_main_layout);
		this.btn_left=((Button) findViewById(R.id.btn_left));
		// The left button only finishes this activity, returning to the screen that started it.
		this.btn_left.setOnClickListener(this.btn_leftbnt);
		((TextView) findViewById(R.id.tv_title)).setText("交通助手");

	}
	/**
	 * 加油站查询
	 * 
	 */
	public void clickListener1(View v) {
		// Both handlers take a View, the signature a layout's android:onClick expects, and open
		// their screen with an explicit intent carrying no extras.
		Intent intent = new Intent(TrafficAssistant.this, GasStationListActivity.class);
		startActivity(intent);
	}

	/**
	 * 4s汽车服务
	 * 
	 */
	public void clickListener2(View v) {
		Intent intent = new Intent(TrafficAssistant.this, CarServerFourSActivity.class);
		startActivity(intent);
	}
	
	
}
