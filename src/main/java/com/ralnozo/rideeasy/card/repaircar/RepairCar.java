/*
 * Runs the repair-car search screen: it wires a keyword search list, a filter popup with four
 * spinners, and a Baidu location client that starts in onCreate and stops in onDestroy. Searches
 * and shop loads each start a new background thread. Those threads report back through
 * hideLoading, showEmpty and showMessage, which post their work to the UI thread with
 * runOnUiThread. The fields for position, results, place names, paging and the loading flag have
 * no access modifier, so the listener and runnable classes in this package can read and write
 * them.
 */
package com.ralnozo.rideeasy.card.repaircar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class RepairCar extends BaseActivity{
Button backButton;
	private ImageView clearButton;
	
	LocationClient locationClient;
	RelativeLayout entryLayout;
	EditText keywordEdit;
	TextView hintText;
	ListView resultList;
	ShopAdapter resultAdapter;
	
	/**
	 * Both start at 0, and no code in this class assigns them.
	 */
	double latitude = 0,longitude = 0;
	
	List<RepairShop> results = new ArrayList<RepairShop>();
	
	String cityName = "",districtName = "",address = "",keyword = "";
	
	/**
	 * Paging starts at 1 with 100 items per page; neither value is changed in this class.
	 */
	int pageIndex = 1;
	int pageSize = 100;
	
	/**
	 * Starts false and is never set in this class.
	 */
	boolean loading = false;

	RelativeLayout popupLayout;
	LinearLayout popupContent;
	
	private TextView resetText;
	private TextView confirmText;
	EditText plateEdit;
	private ImageView helpButton;
	
	private ImageView closeButton;
	
	Spinner brandSpinner, modelSpinner, styleSpinner, priceSpinner;
	
	String plateNumber = "";

	/**
	 * The handler and the click listener below get this activity as a reference.
	 */
	Handler uiHandler = new UiHandler(this);
	
	android.view.View.OnClickListener clickListener = new BackClickListener(this);
	
	@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// setContentView must run before the init methods, since every findViewById below needs
		// the inflated layout.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_repair_car);
		
		AppSession.addActivity(this);
		
		initSearchViews();
		
		initPlateViews();
		backButton=(Button) this.findViewById(R.id.header_backbtn);
		backButton.setOnClickListener(clickListener);
		TextView titleView = (TextView)this.findViewById(R.id.header_title_text);
		titleView.setText("我要修车");
		
		entryLayout = (RelativeLayout) this.findViewById(R.id.secondentryLay);
		entryLayout.setOnClickListener(new LocationClickListener(this));
		
		// The Baidu client is built only after the views are wired.
		locationClient = new LocationClient(this);
		// locationListener is declared further down, but field initializers run during
		// construction, so it is already non-null here.
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a fresh fix about every second until stop() is called in
		// onDestroy.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		// bd09ll is Baidu's latitude/longitude coordinate system; the address and device direction
		// flags add those details to each fix.
		option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();
		
	}
	
	private void initPlateViews(){
		popupLayout = (RelativeLayout) this.findViewById(R.id.card_gallery_detail_downpopup);
		popupContent = (LinearLayout) this.findViewById(R.id.card_gallery_detail_downpopup_content);
		
		plateEdit = (EditText) this.findViewById(R.id.car_plate);
		plateEdit.setHint("请输入车辆品牌");
		plateEdit.setVisibility(View.VISIBLE);
		plateEdit.clearFocus();
		
		closeButton = (ImageView) this.findViewById(R.id.headerBtn);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		brandSpinner = (Spinner) this.findViewById(R.id.car_brand);
		setupSpinner(brandSpinner, R.array.card_plate_repaircar_brand);
		brandSpinner.setOnItemSelectedListener(new SpinnerBrandListener(this));
		
		modelSpinner = (Spinner) this.findViewById(R.id.car_model);
		setupSpinner(modelSpinner, R.array.card_plate_repaircar_model);
		modelSpinner.setOnItemSelectedListener(new SpinnerModelListener(this));
		
		styleSpinner = (Spinner) this.findViewById(R.id.car_style);
		setupSpinner(styleSpinner, R.array.card_plate_repaircar_style);
		styleSpinner.setOnItemSelectedListener(new SpinnerStyleListener(this));
		
		priceSpinner = (Spinner) this.findViewById(R.id.car_price);
		setupSpinner(priceSpinner,R.array.card_plate_repaircar_price);
		priceSpinner.setOnItemSelectedListener(new SpinnerPriceListener(this));
		
		confirmText = (TextView) this.findViewById(R.id.card_plate_confirm);
		confirmText.setOnClickListener(new ConfirmClickListener(this));
				
		resetText = (TextView) this.findViewById(R.id.card_plate_reset);
		resetText.setOnClickListener(new ResetClickListener(this));
		
		helpButton = (ImageView) this.findViewById(R.id.card_plate_help);
		helpButton.setOnClickListener(new HelpClickListener(this));
	
	}
	
	/**
	 * Binds a string-array resource to a spinner, with a custom item layout and the platform
	 * drop-down layout. If this throws (for example, on a missing array id), the trace is printed
	 * and the spinner keeps no adapter.
	 */
	private void setupSpinner(Spinner spinner, int resId){
		try{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, R.layout.spinner_simple_item, getResources().getStringArray(resId));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initSearchViews(){
		clearButton = (ImageView)this.findViewById(R.id.card_gallery_detail_edit_clear);
		keywordEdit = (EditText) this.findViewById(R.id.headerEdit);
		hintText = (TextView) this.findViewById(R.id.card_gallery_detail_headerHint);
		resultList = (ListView) this.findViewById(R.id.repaircar_result);
		// Drawing and scrolling caches are turned off for the result list.
		resultList.setDrawingCacheEnabled(false);
		resultList.setScrollingCacheEnabled(false);
		resultList.setOnItemClickListener(new ItemClickListener(this));
		resultList.setOnScrollListener(new ScrollListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		
	}
	
	RepairLocationListener locationListener = new RepairLocationListener(this);
	
	/**
	 * Callable from a worker thread, because the real work is posted to the UI thread.
	 */
	final void hideLoading() {
		
		this.runOnUiThread(new RunOnUiRunnable(this));
	}
	
	
	/**
	 * The keyword is read and trimmed on the calling thread, and each call starts its own thread
	 * with that keyword and the clear flag.
	 */
	private void search(boolean clear) {
		entryLayout.setVisibility(View.VISIBLE);
		final String keyword = keywordEdit.getText().toString().trim();
		Thread thread = new Thread(new SearchRunnable(this, keyword, clear));
		thread.start();
	}
	
	final void showEmpty() {
		this.runOnUiThread(new ShowEmptyRunnable(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the client ends the one-second location updates started in onCreate.
		if (locationClient != null)
			locationClient.stop();
		
	}

	/**
	 * hideLoading is queued before the message runnable, so the UI thread runs them in that order.
	 */
	final void showMessage(String message) {
		hideLoading();
		this.runOnUiThread(new ShowMessageRunnable(this,message));
	}
	
	/**
	 * Each call starts its own thread with the given city and street.
	 */
	public void loadRepairShops(final String city, final String street) {
		Thread thread = new Thread(new LoadShopsRunnable(this, city, street));
		thread.start();
	}
	
	// The back key closes the filter popup while it is shown.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// If the popup is hidden, or an exception such as a null popup view is caught, control
		// reaches super, which keeps the default back behaviour.
		try{
			switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					if(popupLayout.getVisibility()==View.VISIBLE){
						popupLayout.setVisibility(View.INVISIBLE);
						popupContent.setVisibility(View.INVISIBLE);
						return true;
					}
				
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

}
