/*
 * Lets the user search bus companies by keyword, with a spinner offering company name, line name
 * or plate number as the category. Each search shows the loading overlay and hands the trimmed
 * keyword to a CompanySearchStarter on a new thread. Results come back through onSearchResult,
 * which queues a list refresh and then a CompanyResultParser on the UI thread. Tapping a result
 * stores it in CardHolder.selectedCompany and opens BusAssistantSearchCompanyDetail, which reads
 * the company from there.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.CompanyAdapter;
import com.ralnozo.bus.model.BusAssistantCompanyInfo;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class BusAssistantSearchCompany extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;
		
	private ImageView searchButton;
	private Spinner categorySpinner;
    TextView tipView;
    EditText searchInput;
    ListView resultList;
    CompanyAdapter adapter;
    List results = new ArrayList();
     
    private List spinnerItems = new ArrayList();
	/**
	 * These are the search categories; the spinner maps positions 0, 1 and 2 to them in that
	 * order.
	 */
	private final int TYPE_COMPANY = 1;
	private final int TYPE_LINE = 2;
	private final int TYPE_PLATE = 3;
	int searchType = TYPE_COMPANY;
	String searchKeyword = "";
	Handler handler = new Handler();
	

	@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bus_assistant_search_company);
		AppSession.addActivity(this);
	    // initViews must run before startSearch, because startSearch reads searchInput.
	    initViews();
		backButton = (Button) this.findViewById(R.id.backbutton);
		backButton.setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.lblpagetitle)).setText("公交公司查询");
	    progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
		// The listener swallows taps, so the overlay blocks the screen while a search is running.
		progressLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {}
		});
		// Runs the first search as soon as the screen opens, using whatever text the input holds
		// at that point.
		startSearch();
	}
	
	private void initViews() {
		searchInput = (EditText) findViewById(R.id.searchinput);
		tipView = (TextView) findViewById(R.id.tip);
		searchButton = (ImageView) findViewById(R.id.searchbutton);
		searchButton.setOnClickListener(searchClickListener);
		resultList = (ListView) findViewById(R.id.resultlist);
		resultList.setOnItemClickListener(itemClickListener);
		this.spinnerItems.clear();
		this.spinnerItems.add("公司名称   ");
		this.spinnerItems.add("线路名称   ");
		this.spinnerItems.add("车牌号  ");
		
		categorySpinner = (Spinner) findViewById(R.id.categoryselector);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.side_menu_item_spinner, spinnerItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(adapter);
		categorySpinner.setSelection(0);
		categorySpinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// For example, picking "线路名称" at position 1 sets searchType to TYPE_LINE; any
					// position other than 0, 1 or 2 leaves searchType unchanged.
					switch (position){
						case 0:
							searchType = TYPE_COMPANY;
							break;
						case 1:
							searchType = TYPE_LINE;
							break;
						case 2:
							searchType = TYPE_PLATE;
							break;
					}
					// A new category makes the shown results stale, so the list is hidden and the
					// tip is shown until the next search.
					tipView.setVisibility(View.VISIBLE);
			        resultList.setVisibility(View.GONE);
				}
				public void onNothingSelected(AdapterView<?> parent) {}
			}
		);
	}
	
	private OnClickListener searchClickListener = new OnClickListener() {
        public void onClick(View v) {
        	startSearch();
        }
    };
    
    final void updateList(){
		// Posts to the UI thread because the caller may be a background search thread.
		runOnUiThread(new CompanyListRefresher(this));
    }   
    
    final void startSearch(){
    	progressLayout.setVisibility(View.VISIBLE);
    	String keyword = searchInput.getText().toString().trim();
		// The network work runs off the UI thread; the overlay made visible above stays up until
		// hideLoading is called.
		Thread requestThread = new Thread(new CompanySearchStarter(this, keyword));
		requestThread.start();
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BusAssistantCompanyInfo item = (BusAssistantCompanyInfo)parent.getItemAtPosition(position);
			// The detail screen reads the company from this static field, not from the intent, so
			// the field must be set before startActivity.
			com.ralnozo.rideeasy.card.CardHolder.selectedCompany = item;
			Intent intent = new Intent(BusAssistantSearchCompany.this, BusAssistantSearchCompanyDetail.class);
			intent.putExtra("titleName", item.getName());
			startActivity(intent);
		}
    };
    
    final void hideLoading(){
		// This can be called from the search thread; the view change itself is posted to the UI
		// thread.
		runOnUiThread(new Runnable() { 		public void run() {
			  progressLayout.setVisibility(View.INVISIBLE);
		}});
    }
    
    final void onSearchResult(String response){
    	// Both runnables go through runOnUiThread in this order, so the list refresh runs before
    	// the response is parsed, whether or not the caller is on the UI thread.
    	updateList();
		runOnUiThread(new CompanyResultParser(this, response));
	}
    
    public void searchAsync(String num,String type) {
		// Runs a CompanySearchTask with the given number and type on a new thread; nothing here
		// waits for it to finish.
		new Thread(new CompanySearchTask(this, num, type)).start();
	}

	OnClickListener backClickListener = new OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
}
