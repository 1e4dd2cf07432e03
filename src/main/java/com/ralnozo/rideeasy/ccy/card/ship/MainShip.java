/*
 * Serves as the ship menu screen. It sets the page title, closes on the back button, and sends
 * three click handlers to the water attraction search, a CcyMainMoreClick helper, or the WantSay
 * screen.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.CcyMainMoreClick;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

public class MainShip extends BaseActivity {
	Button btn_left;
	/**
	 * Built during field initialization, so it receives this activity before onCreate has run.
	 */
	CcyMainMoreClick ccyMainMoreClick=new CcyMainMoreClick(this,9);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_main_activity);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		((TextView)findViewById(R.id.tv_title)).setText("船舶");
	}

	/**
	 * Public with a single View parameter, the form a layout onClick attribute can call; it opens
	 * the attraction search list.
	 */
	public void clickListener1(View v){
		Intent intent = new Intent(this, MainShipSearch.class);
		intent.putExtra("url", "WoBus/CitySceniList");
		startActivity(intent);
	}
	public void clickListener2(View v){
		ccyMainMoreClick.onClick(v);
	}
	public void clickListener3(View v){
		Intent intent1 = new Intent(MainShip.this,
				WantSay.class);
		// Sends the same plType 13 that MainShipSearchDetail sends, but with an empty plName where
		// the detail screen passes the attraction title.
		intent1.putExtra("plType", 13);
		intent1.putExtra("plName", "");
		startActivity(intent1);
	}
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
