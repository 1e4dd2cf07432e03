/*
 * Shows the details of the bus company stored in CardHolder.selectedCompany: name, stops, phone,
 * address and remark, with each row hidden when its value is blank. The stop list becomes text in
 * which every stop name is a blue clickable span. Tapping the phone number places a call, tapping
 * the remark opens the WantSay comment screen, and the action button opens CardDetailMap at the
 * company's coordinates. If no company was stored, the activity finishes at once.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.model.BusAssistantCompanyInfo;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetailMap;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;

public class BusAssistantSearchCompanyDetail extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;
	
	private TextView nameView, stopsView, addressView,phoneView, remarkView;
	private LinearLayout stopsRow, addressRow, phoneRow, remarkRow;
	private Button actionButton;
	private ImageView shareButton;
	/**
	 * Set from CardHolder in bindCompany; openMap reads the company's coordinates from it.
	 */
	BusAssistantCompanyInfo company;
	String titleName = "";

	@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bus_assistant_search_company_detail);
		titleName = this.getIntent().getStringExtra("titleName");
		AppSession.addActivity(this);

		progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
		progressLayout.setVisibility(View.INVISIBLE);
		progressLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {}
		});
		// bindViews must run first, because bindCompany writes into the views that bindViews looks
		// up.
		bindViews();
		bindCompany();
		backButton = (Button) this.findViewById(R.id.backbutton);
		backButton.setOnClickListener(backClickListener);
	    ((TextView) findViewById(R.id.lblpagetitle)).setText(titleName);
	}

    
	final void hideLoading(){
		runOnUiThread(new Runnable() { 		public void run() {
			  progressLayout.setVisibility(View.INVISIBLE);
		}});
    }
	
	private void bindCompany() {
		company = CardHolder.selectedCompany;
		// With no stored company there is nothing to show, so the screen closes; the rest of
		// onCreate still runs before it goes.
		if(company == null) {
			this.finish();
		}
		else {
			nameView.setText(company.getName());
			// LinkMovementMethod is needed so the clickable spans built by buildStopLinks receive
			// taps.
			stopsView.setMovementMethod(LinkMovementMethod.getInstance());
			// Commas become spaces so buildStopLinks can split the list on spaces; for example,
			// "A,B,C" becomes "A B C" with three linked names.
			stopsView.setText(buildStopLinks(company.getStops().replaceAll(",", " ")), TextView.BufferType.SPANNABLE);
			phoneView.setText(company.getPhone());
			addressView.setText(company.getAddress());
			remarkView.setText(company.getRemark());
			// Rows are hidden after their text is set, so a blank value removes its whole row
			// instead of leaving it empty.
			if (isBlank(company.getAddress())) {
				addressRow.setVisibility(View.GONE);
			}
			if (isBlank(company.getPhone())) {
				phoneRow.setVisibility(View.GONE);
			}
			if (isBlank(company.getStops())) {
				stopsRow.setVisibility(View.GONE);
			}
			if (isBlank(company.getRemark())) {
				remarkRow.setVisibility(View.GONE);
			}
		}
	}

	private boolean isBlank(String str) {
		// Null and "" count as blank, and so does the literal four-letter text "null".
		return TextUtils.isEmpty(str) || str.equals("null");
	}
    
	private void bindViews() {
		stopsRow = (LinearLayout) findViewById(R.id.row_stops);
		  phoneRow = (LinearLayout) findViewById(R.id.row_phone);
		  addressRow = (LinearLayout) findViewById(R.id.row_addr);
		  remarkRow = (LinearLayout) findViewById(R.id.row_remark);
		  
		  nameView = (TextView) findViewById(R.id.view_name);
		  stopsView = (TextView) findViewById(R.id.view_stops);
		  phoneView = (TextView) findViewById(R.id.view_phone);
		  phoneView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Trimming removes spaces around the shown number before it goes into the
					// "tel:" URI.
					String phone = phoneView.getText().toString().trim();
					String phoneNum = "tel:" + phone;  
					 // ACTION_CALL places the call directly instead of opening the dialer, and
					 // Android requires the CALL_PHONE permission for it to start.
					 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNum));  
					 startActivity(intent);	
				}});
		  addressView = (TextView) findViewById(R.id.view_addr);
		  remarkView = (TextView) findViewById(R.id.view_remark);
		  remarkView.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					openComment();
				}});
		  actionButton = (Button) findViewById(R.id.button_action);
		  actionButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					openMap();
				}});
		  shareButton = (ImageView) findViewById(R.id.share);
		  shareButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
										
				}});

	}
	
	private SpannableStringBuilder buildStopLinks(String stops) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The whole text is added first; the spans are then laid over the range of each stop name
		// within it.
		builder.append(stops);
        try {
            String[] sepStops = stops.split(" ");
            if(sepStops.length > 0){
                
                // 每个站名设为可点击的链接
                int searchFrom = 0;
                for (int i = 0;i<sepStops.length;i++) {
                    String nextStop = sepStops[i];
                    // indexOf searches from the end of the previous stop, so each name is marked
                    // at its own position even when it repeats or sits inside an earlier name.
                    int linkLocation = stops.indexOf(nextStop, searchFrom);
                    // For example, with "A B A" the first "A" is found at 0 and searchFrom becomes
                    // 1, "B" is found at 2 and searchFrom becomes 3, so the second "A" is found at
                    // 4 rather than at 0 again.
                    searchFrom = linkLocation + nextStop.length();
                    // Both spans cover the same range: StopLinkSpan handles the tap for that stop,
                    // and the colour span paints it blue.
                    builder.setSpan(new StopLinkSpan(this, nextStop), linkLocation, linkLocation + nextStop.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_link_blue));
                    builder.setSpan(blueSpan, linkLocation, linkLocation + nextStop.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                
            }
        } catch (Exception e) {
            // Any failure while adding spans is only logged; the builder is returned with the
            // spans added so far.
            e.printStackTrace();
        }
        return builder;
	}
    
    public void onRouteSelected(String response,String stationName) {
    	// RouteSelectedRunnable runs on the UI thread with the response and station name;
    	// hideLoading then posts its own change after it.
    	runOnUiThread(new RouteSelectedRunnable(this, response, stationName));
	    	hideLoading();
	}
 
    public void openMap() {
	   
	    Intent intent = new Intent(BusAssistantSearchCompanyDetail.this, CardDetailMap.class);
	    // The coordinates come from the stored company, and the page title is reused as the map
	    // screen's title.
	    intent.putExtra("destinationlongitude", company.getLongitude());
	    intent.putExtra("destinationlatitude", company.getLatitude());
	    intent.putExtra("titleName", titleName);
		startActivity(intent);
	}
 
    
    public void openComment() {
    	Intent intent = new Intent(this, WantSay.class);
    	// 8 is passed as the comment type, and the company title is passed as the name being
    	// commented on.
    	intent.putExtra("plType", 8);
		intent.putExtra("plName", this.titleName);

		startActivity(intent);    	
    }
	OnClickListener backClickListener = new OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

  
}
