/*
 * Menu screen for long-distance coach services: it sets the title bar and sends each of four click
 * handlers to another screen. The two query screens get a relative path in the "url" extra. The
 * line query screen appends that path to a base address.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.CcyMainMoreClick;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

/**
 * 长途客运主界面
 *
 */
public class CoachSearch extends BaseActivity {
	
	Button btn_left;
	/**
	 * Back button: finishing the activity returns to whatever screen started it.
	 */
	View.OnClickListener btn_leftbnt=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_main_layout);
		btn_left=(Button)findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		tvTitle.setText("长途客运");
	}
	
	/**长途客运线路查询*/
	public void clickListener1(View v){
		Intent intent = new Intent(CoachSearch.this, CoachSearchLongDistance.class);
		// CoachSearchLongDistance appends this relative path to Conn.CCY_URL to build the page
		// address.
		intent.putExtra("url", "Passenger/Coach");
		startActivity(intent);
	}
	
	/**客运站查询*/
	public void clickListener2(View v){
		Intent intent = new Intent(CoachSearch.this, CoachSearchStation.class);
		intent.putExtra("url", "Passenger/PassengerStation");
		startActivity(intent);
	}
	
	/**更多*/
	CcyMainMoreClick ccyMainMoreClick = new CcyMainMoreClick(this, 8);
	/**
	 * Delegates to the helper built once per activity instance when its fields are set, passing
	 * the clicked view through unchanged.
	 */
	public void clickListener3(View v){
		ccyMainMoreClick.onClick(v);
	}
	/** 想说 */
	public void clickListener4(View v) {
		Intent intent = new Intent(CoachSearch.this, WantSay.class);
		// A fixed type code and an empty name go to WantSay as extras.
		intent.putExtra("plType", 3);
		intent.putExtra("plName", "");
		startActivity(intent);
	
	}
}
