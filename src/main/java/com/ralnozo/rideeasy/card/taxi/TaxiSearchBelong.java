/*
 * Taxi ownership lookup screen. onCreate wires the search box, result list and back button, then
 * runs queryBelong at once so results load without user input. queryBelong shows the progress
 * overlay and hands the trimmed plate text to a BelongQueryThread. Workers and BelongHandler
 * report back through hideLoading, hideEmpty and showError, which post their work to the UI
 * thread, and parseCompany turns each JSON item into a CompanyInfo. The items list and adapter are
 * shared with those helper classes.
 */
package com.ralnozo.rideeasy.card.taxi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.taxi.adapter.BelongAdapter;
import com.ralnozo.rideeasy.card.taxi.model.CompanyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaxiSearchBelong extends BaseActivity {
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_search_belong);
		AppSession.initActivity(this);
		
		// initViews must run before queryBelong, which reads searchInput.
		initViews();
		
		backButton = (Button)findViewById(R.id.btnBack);
    	backButton.setOnClickListener(clickListener);
    	((TextView)findViewById(R.id.textHeadCaption)).setText("出租车归属查询");
    	
    	contentLayout = (RelativeLayout)findViewById(R.id.layoutMainProgress);
    	contentLayout.setOnClickListener(new BelongContentClickListener(this));
    	
    	queryBelong();
	}
	
	

	private ImageView searchIcon;
	EditText searchInput;
	TextView emptyText;
	ListView resultList;  
	
	private void initViews(){
		searchIcon = (ImageView)findViewById(R.id.iconCarSearch);
		
		searchInput = (EditText)findViewById(R.id.editCarNumber);
        // Puts the cursor after any existing text so typing appends to it.
        searchInput.setSelection(searchInput.getText().toString().length());
        emptyText = (TextView)findViewById(R.id.textCarEmpty);
        
        resultList = (ListView)findViewById(R.id.listCar);
        
        resultList.setOnItemClickListener(new BelongItemClickListener(this));
        searchIcon.setOnClickListener(new BelongSearchIconClickListener(this));
		

	}
	
	final void hideLoading() {
		runOnUiThread(new BelongHideLoadingRunnable(this));
	}

	List items = new ArrayList();
	BelongAdapter adapter;
	RelativeLayout contentLayout;
	String keyword = "";

	final void queryBelong() {
		// The layoutMainProgress overlay stays visible until a worker calls hideLoading.
		contentLayout.setVisibility(View.VISIBLE);
		
		// Only this trimmed local text reaches the thread; the keyword field is not changed here.
		String keyword = searchInput.getText().toString().trim();
		new Thread(new BelongQueryThread(this, keyword)).start();
	}

	// Gives the response handlers access to the private parser.
	static CompanyInfo parseCompany(TaxiSearchBelong searchBelong, JSONObject item) {
		return searchBelong.parseBelong(item);
	}

	/**
	 * Reads the nested "TaxiCampany" object. A missing key or wrong type throws, the error is
	 * printed, and the partly filled CompanyInfo is still returned, keeping the fields that were
	 * set before the failure.
	 */
	private CompanyInfo parseBelong(JSONObject item){
		CompanyInfo ret = new CompanyInfo();
		try {
			JSONObject ci = item.getJSONObject("TaxiCampany");
			
			ret.setAddress(ci.getString("TC_Address"));
			ret.setArea(ci.getString("TC_Area"));
			ret.setContactPerson(ci.getString("TC_ContactPerson"));
			ret.setId(ci.getString(""));
			ret.setMobilePhone(ci.getString("TC_MobilePhone"));
			ret.setName(ci.getString("TC_Name"));
			ret.setOfficePhone(ci.getString("TC_OfficePhone"));
			ret.setLatitude(ci.getDouble("TC_Latitude"));
			ret.setLongitude(ci.getDouble("TC_Longitude"));
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	final void hideEmpty() {
		runOnUiThread(new BelongHideEmptyRunnable(this));
	}
	
	final void showError(final String message) {
		// hideLoading is queued first, so the overlay goes away before the error is shown.
		hideLoading();
		runOnUiThread(new BelongShowErrorRunnable(this, message));
	}

	public void search(String url, String params) {
		
		// Runs the request off the UI thread; results come back through the runnables and handler
		// above.
		new Thread(new BelongSearchThread(this, url, params)).start();
	}

	View.OnClickListener clickListener = new BelongClickListener(this);
	Button backButton;
	Handler handler = new BelongHandler(this);

}
