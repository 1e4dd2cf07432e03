/*
 * Taxi menu screen whose button handlers open the company, ownership and fare-estimate search
 * screens, each given a relative service path in the "url" extra, or open the feedback screen with
 * type 2 and an empty name. One handler instead shows the progress overlay and starts a single
 * LoadCompaniesThread, guarded by the requested flag. refreshList lets that worker hand its result
 * back through ShowListRunnable on the UI thread.
 */
package com.ralnozo.rideeasy.card.taxi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;

public class TaxiSearch extends BaseActivity {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_search);
		
		AppSession.initActivity(this);
		
		backButton = (Button)findViewById(R.id.btnBack);
    	backButton.setOnClickListener(backClickListener);
    	((TextView)findViewById(R.id.textHeadCaption)).setText("");
    	
    	progressLayout = (RelativeLayout)findViewById(R.id.layoutMainProgress);
    	// The overlay starts hidden and only clickListener4 shows it; taps on it go to
    	// ListClickListener.
    	progressLayout.setVisibility(View.INVISIBLE);
    	progressLayout.setOnClickListener(new ListClickListener(this));
	}

	View.OnClickListener backClickListener = new BackClickListener(this);
	Button backButton;
	RelativeLayout progressLayout;

	@SuppressWarnings("unused")
	public void clickListener1(View view){
		
		
		Intent intent = new Intent(TaxiSearch.this, TaxiSearchCompany.class);
		// The path is relative; the next screen adds the server part.
		intent.putExtra("url", "Passenger/GetTaxiCompany");
        startActivity(intent);
        
	}
	
	@SuppressWarnings("unused")
	public void clickListener2(View view){
				
		Intent intent = new Intent(TaxiSearch.this, TaxiSearchBelong.class);	
		intent.putExtra("url", "Passenger/GetTaxiNumber");
        startActivity(intent);
        
	}
	
	@SuppressWarnings("unused")
	public void clickListener3(View view){
		
		Intent intent = new Intent(TaxiSearch.this, TaxiSearchCalc.class);
		intent.putExtra("url", "WoBus/TaxiMilepost");
        startActivity(intent);
        
	}
	
	/**
	 * Set on the first clickListener4 call, so later taps show the overlay again without starting
	 * a second load thread.
	 */
	boolean requested = false;

	/**
	 * Can be called from a worker thread: runOnUiThread posts the runnable so the list views are
	 * only touched on the UI thread.
	 */
	final void refreshList(){

		runOnUiThread(new ShowListRunnable(this));
	}
	
	@SuppressWarnings("unused")
	public void clickListener4(View view){
		progressLayout.setVisibility(View.VISIBLE);
		
		if (!requested) {
			requested = true;
			
			new Thread(new LoadCompaniesThread(this)).start();
		}
		
	}
	
	@SuppressWarnings("unused")
	public void clickListener5(View view){
		Intent intent = new Intent(this, WantSay.class);
		intent.putExtra("plType", 2);
		intent.putExtra("plName", "");
		startActivity(intent);
	}
}
