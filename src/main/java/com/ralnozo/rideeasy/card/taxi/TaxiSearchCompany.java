/*
 * Taxi company search screen with the same flow as the ownership lookup. onCreate wires the views
 * and runs queryCompany at once, which shows the progress overlay and gives the trimmed
 * company-name text to a CompanyQueryThread. Workers report back through hideLoading, hideEmpty
 * and showError, each posted to the UI thread. search starts a CompanySearchThread with a path and
 * parameters. The items list, adapter and CompanyHandler are shared with these helpers.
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
import com.ralnozo.rideeasy.card.taxi.adapter.CompanyAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaxiSearchCompany extends BaseActivity {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_company);

		AppSession.initActivity(this);
		
		// Must run first because queryCompany reads searchInput.
		initViews();
		
		backButton = (Button)findViewById(R.id.btnBack);
    	backButton.setOnClickListener(clickListener);
    	((TextView)findViewById(R.id.textHeadCaption)).setText("出租车公司查询");
    	
    	contentLayout = (RelativeLayout)findViewById(R.id.layoutMainProgress);
    	contentLayout.setOnClickListener(new CompanyContentClickListener(this));
    	
    	queryCompany();
	}

	private ImageView searchIcon;
	EditText searchInput;
	TextView emptyText;
	ListView resultList;  
	
	private void initViews(){
		searchIcon = (ImageView)findViewById(R.id.iconSearch);
		
		searchInput = (EditText)findViewById(R.id.editCompName);
        emptyText = (TextView)findViewById(R.id.textEmpty);
        
        resultList = (ListView)findViewById(R.id.listCompany);
        
        resultList.setOnItemClickListener(new CompanyItemClickListener(this));
        searchIcon.setOnClickListener(new CompanySearchIconClickListener(this));
		

	}
	
	final void hideLoading() {
		runOnUiThread(new CompanyHideLoadingRunnable(this));
	}

	List items = new ArrayList();
	CompanyAdapter adapter;
	RelativeLayout contentLayout;
	String keyword = "";

	final void queryCompany() {
		// The overlay stays visible until a worker calls hideLoading.
		contentLayout.setVisibility(View.VISIBLE);
		
		// Only this trimmed local text is passed on; the keyword field is not updated here.
		String keyword = searchInput.getText().toString().trim();
		new Thread(new CompanyQueryThread(this, keyword)).start();
	}

	View.OnClickListener clickListener = new CompanyClickListener(this);
	Button backButton;
	Handler handler = new CompanyHandler(this);
	
	final void hideEmpty() {
		runOnUiThread(new CompanyHideEmptyRunnable(this));
	}
	
	final void showError(final String message) {
		// hideLoading is queued before the error runnable, so the overlay is gone before the
		// message appears.
		hideLoading();
		runOnUiThread(new CompanyShowErrorRunnable(this, message));
	}

	public void search(String url, String params) {
		
		new Thread(new CompanySearchThread(this, url, params)).start();
	}
}
