/*
 * Station detail screen filled from CardHolder.currentStation; when that is null the screen
 * finishes at once. initViews binds the rows and texts and wires the map, phone and remark taps.
 * setInformation then copies the station's fields into those views, hides rows whose tested value
 * is missing, and turns the list of line stations into one span per name. openMap and openRemark
 * hand the station's coordinates or its start and end names to other screens.
 */
package com.ralnozo.rideeasy.card.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetailMap;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.rideeasy.card.coach.model.StationInfo;

public class CoachSearchStationDetail extends BaseActivity {

	Button backButton;
	RelativeLayout loadingLayout;
	StationInfo station;
	private LinearLayout shroutRow;
	private LinearLayout entroutRow;
	private LinearLayout addRow;
	private LinearLayout phoneRow;
	private LinearLayout linksationRow;
	private LinearLayout stDesRow;
	private LinearLayout sjroutRow;
	private LinearLayout remarkRow;
	private LinearLayout lineLayout;
	private ImageView mapIcon;
	private View lineView;
	private TextView stDesText;
	private TextView eom;
	private TextView shroutText;
	private TextView entroutText;
	private TextView addText;
	private TextView linksationInfoText;
	private TextView entDesText;
	private TextView phoneText;
	private TextView linksationText;
	private TextView approutText;
	private TextView routeLinkText;
	private TextView sjroutText;
	private TextView noteText;
	private TextView remarkText;
	private TextView serviceText;
	private Button remarkButton;
	private ImageView shareButton;
	String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_detail_station);
		Intent intent = getIntent();
		// Used as the screen title and passed on to the map screen by openMap.
		titleName = intent.getStringExtra("titleName");
		AppSession.attach(this);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		// Starts hidden; showAlert hides it again after posting its dialog.
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes taps on the loading overlay
			}
		});
		// initViews must run before setInformation, which writes into the views that initViews
		// looks up.
		initViews();
		setInformation();
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		TextView textView = (TextView) findViewById(R.id.ide_subTitlePanel);
		textView.setText(titleName);
	}

	
	final void hideLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void initViews() {

		shroutRow = (LinearLayout) findViewById(R.id.shroutRow);
		entroutRow = (LinearLayout) findViewById(R.id.entroutRow);
		addRow = (LinearLayout) findViewById(R.id.addRow);
		phoneRow = (LinearLayout) findViewById(R.id.phoneRow);
		linksationRow = (LinearLayout) findViewById(R.id.linkstaionRow);
		sjroutRow = (LinearLayout) findViewById(R.id.approutRow);
		stDesRow = (LinearLayout) findViewById(R.id.stDesRow);
		remarkRow = (LinearLayout) findViewById(R.id.remarkRow);
		lineLayout = (LinearLayout) findViewById(R.id.lineLayout);
		lineView = (View) findViewById(R.id.lineView);
		mapIcon = (ImageView) findViewById(R.id.mapIcon);
		// Both the map icon and the route link text open the same map screen.
		mapIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap();
			}
		});
		
		stDesText = (TextView) findViewById(R.id.stDesText);
		eom = (TextView) findViewById(R.id.eom);
		shroutText = (TextView) findViewById(R.id.shroutText);
		entroutText = (TextView) findViewById(R.id.entroutText);
		addText = (TextView) findViewById(R.id.addText);
		serviceText = (TextView) findViewById(R.id.serviceText);
		entDesText = (TextView) findViewById(R.id.entDesText);
		linksationInfoText = (TextView) findViewById(R.id.linkstaionInfoText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		approutText = (TextView) findViewById(R.id.approutText);
		remarkText = (TextView) findViewById(R.id.remarkText);
		linksationText = (TextView) findViewById(R.id.linkstaionText);
		noteText = (TextView) findViewById(R.id.noteText);
		routeLinkText = (TextView) findViewById(R.id.routeLinkText);
		routeLinkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap();
			}
		});
		sjroutText = (TextView) findViewById(R.id.sjroutText);
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
				    // ACTION_CALL dials the shown number directly instead of opening the dialer.
				    // Any exception it throws is only printed, and the tap does nothing else.
				    intent.setAction("android.intent.action.CALL");
				    intent.setData(Uri.parse("tel:" + phoneText.getText()));
				    startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();

				}
				
			}
		});
		remarkButton = (Button) findViewById(R.id.btnRemark);
		remarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRemark();
			}
		});
		shareButton = (ImageView) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}

	private void setInformation() {
		// This static value is set outside this class. When it is null the screen finishes, and
		// the rest of onCreate still runs on the unfilled views.
		station = CardHolder.currentStation;
		if(station == null){
			this.finish();
		}else{
            stDesText.setText("始发站: " + station.getStartStation());
			
			eom.setText("终点站: " + station.getEndStation());
			shroutText.setText(station.getShrout());
			addText.setText(station.getAddress());
			serviceText.setText(station.getService());
			entDesText.setText(station.getEntDes());
			linksationInfoText.setText(station.getLinkStation());
			entroutText.setText(station.getEntrout());
			routeLinkText.setText(station.getRouteLink());
			sjroutText.setText(station.getSjrout());
			phoneText.setText(station.getPhone());
			noteText.setText(station.getNote());
			
			// each station name in the line list becomes a clickable span
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// String.valueOf turns a null list into the text "null", which the check at the end of
			// this method also treats as missing. Each "、" becomes four spaces, so "A站、B站" gives
			// "A站    B站".
			String lineText = String.valueOf(station.getLineStations()).replaceAll("、", "    ");
			ssb.append(lineText);
			try {
				// Splitting on the same four spaces gets the names back; in "A站    B站" they occupy
				// 0-2 and 6-8.
				String[] linestaions = lineText.split("    ");
				if (linestaions.length > 0) {
					int searchFrom = 0;
					for (int i = 0; i < linestaions.length; i++) {
						String linestaion = linestaions[i];
						// Searching from the end of the previous match stops a repeated name from
						// landing on its first occurrence twice.
						int pos = lineText.indexOf(
								linestaion, searchFrom);
						ssb.setSpan(new StationLinkSpan(this, linestaion),
								pos, pos + linestaion.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						searchFrom = pos + linestaion.length();
					}
				}
				
				
			} catch (Exception e) {
				// If a name is not found, indexOf gives -1 and setSpan throws. The text then keeps
				// only the spans set so far.
				e.printStackTrace();
			}
			// LinkMovementMethod passes taps on the text to the clickable spans inside it; without
			// it the spans would not react.
			linksationText.setMovementMethod(LinkMovementMethod.getInstance());
			linksationText.setText(ssb, TextView.BufferType.SPANNABLE);
			
			approutText.setText(station.getApprout());
			remarkText.setText(station.getRemark());

			// Each check uses GONE, which also removes the row's space. A row is hidden when its
			// tested getter returns null, an empty string or the literal text "null".
			if (TextUtils.isEmpty(station.getShrout())
					|| station.getShrout().equals("null")) {
				shroutRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getAddress())
					|| station.getAddress().equals("null")) {
				entroutRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getService())
					|| station.getService().equals("null")) {
				addRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getEntDes())
					|| station.getEntDes().equals("null")) {
				phoneRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getLinkStation())
					|| station.getLinkStation().equals("null")) {
				linksationRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getEntrout()) || station.getEntrout().equals("null")) {
				stDesRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getSjrout()) || station.getSjrout().equals("null")) {
				sjroutRow.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(station.getPhone())
					|| station.getPhone().equals("null")) {
				remarkRow.setVisibility(View.GONE);
			}
			// The line list and its divider are hidden together.
			if(TextUtils.isEmpty(station.getLineStations()) || station.getLineStations().equals("null")){
				lineLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Can be called from a worker thread, because the dialog is posted to the UI thread. The
	 * titleName parameter shadows the field and forms the first line of the message.
	 */
	final void showAlert(final String titleName, final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(CoachSearchStationDetail.this)
						.setTitle("客站详情")
						.setMessage(titleName + "\n" + message)

						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();

			}
		});
		hideLoading();
	}
	
	View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Reads the station stored by setInformation, so it needs that method to have found one.
	 */
	public void openMap() {
		Intent intent = new Intent(CoachSearchStationDetail.this, CardDetailMap.class);
		intent.putExtra("destinationlongitude", station.getLongitude());
		intent.putExtra("destinationlatitude", station.getLatitude());
		intent.putExtra("titleName", titleName);
		startActivity(intent);
		
	}
	
	public void openRemark() {
		
			try {
				Intent intent = new Intent(CoachSearchStationDetail.this,
						WantSay.class);
				intent.putExtra("plType", 14);
				// The remark subject is "start-end", for example "A站-B站".
				intent.putExtra("plName", station.getStartStation() + "-" + station.getEndStation());
				startActivity(intent);

			} catch (Exception ex) {
				ex.printStackTrace();
			} 
		}

	
}
