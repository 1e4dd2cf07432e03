/*
 * Shows one recharge point, the one stored in CardHolder.selectedAddress. onCreate binds the text
 * views and buttons, fills them from that address, then sets up the footer and the title from the
 * titleName extra. The lines served at this point are drawn as tappable, coloured items. openMap,
 * openComment and showToast are available for the listeners to call.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.model.AddressInfo;
import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetailMap;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;

public class BusAssistantRechargeAddressDetail extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;

	private Button navButton;
	private ImageView shareButton;
	String titleName = "";

	private TextView nameText;
	private TextView addressText;
	private TextView phoneText;
	private TextView timeText;
	private TextView infoText;

	View.OnClickListener clickListener = new DetailClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_assistant_address_detail);
		this.titleName = this.getIntent().getStringExtra("titleName");

		AppSession.setCurrentActivity(this);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.INVISIBLE);
		progressLayout.setOnClickListener(new DetailProgressListener(this));

		// bindViews must run before loadDetail, because loadDetail writes into the views it binds.
		bindViews();
		loadDetail();

		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(titleName);
	}

	final void refreshView() {
		runOnUiThread(new RefreshViewTask(this));
	}

	AddressInfo detail;

	private void loadDetail() {
		detail = CardHolder.selectedAddress;
		// With no selected address the activity finishes, although onCreate still goes on to set
		// up the footer and title.
		if (detail == null) {
			this.finish();
		} else {
			nameText.setText(detail.getName());
			addressText.setMovementMethod(LinkMovementMethod.getInstance());
			// Each 、 separator is turned into a space so that highlightLines can split on a single
			// space.
			SpannableStringBuilder sp = highlightLines(detail.getLines().replaceAll("、", " "));
			addressText.setText(sp, TextView.BufferType.SPANNABLE);
			phoneText.setText(detail.getPhone());
			timeText.setText(detail.getOpenTime());
			infoText.setText(detail.getScope());
		}
	}

	private void bindViews() {
		nameText = (TextView) findViewById(R.id.name_text);
		addressText = (TextView) findViewById(R.id.address_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		phoneText.setOnClickListener(new PhoneClickListener(this));
		timeText = (TextView) findViewById(R.id.time_text);
		infoText = (TextView) findViewById(R.id.scope_text);

		navButton = (Button) findViewById(R.id.nav_button);
		navButton.setOnClickListener(new NavClickListener(this));
		shareButton = (ImageView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	// 将空格分隔的每一项设为可点击并着色
	private SpannableStringBuilder highlightLines(String lines) {
		SpannableStringBuilder sp = new SpannableStringBuilder();
		sp.append(lines);
		try {
			String[] kw = lines.split(" ");
			if (kw.length > 0) {
				int pos = 0;
				for (int i = 0; i < kw.length; i++) {
					String k = kw[i];
					// Searching from pos gives each item its own occurrence. For "A B", A spans 0
					// to 1 and pos becomes 1; B is then found at 2 and spans 2 to 3.
					int start = lines.indexOf(k, pos);
					int end = start + k.length();
					pos = end;
					sp.setSpan(new LineClickableSpan(this, k), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caption_text)), start, end,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				return sp;
			}
		} catch (Exception e) {
			// Any failure is printed, and the text is returned with whatever spans were already
			// set.
			e.printStackTrace();
		}
		return sp;
	}

	public void openMap() {
		Intent intent = new Intent(this, CardDetailMap.class);
		// detail is null when no address was selected, so this relies on loadDetail having found
		// one.
		intent.putExtra("destinationlongitude", detail.getLongitude());
		intent.putExtra("destinationlatitude", detail.getLatitude());
		intent.putExtra("titleName", titleName);
		this.startActivity(intent);
	}

	public void showToast(String msg, String kind) {
		// The toast task is posted to the UI thread and refreshView posts another task after it,
		// so they run in that order.
		runOnUiThread(new ToastTask(this, msg, kind));
		refreshView();
	}

	public void openComment() {
		// 打开评论页
		Intent intent = new Intent(this, WantSay.class);
		// The comment page receives a fixed type code and this point's title.
		intent.putExtra("plType", 11);
		intent.putExtra("plName", titleName);
		this.startActivity(intent);
	}
}
