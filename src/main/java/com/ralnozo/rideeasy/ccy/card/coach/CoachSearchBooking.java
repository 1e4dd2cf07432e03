/*
 * Coach ticket booking screen. A WebView loads a page under Conn.CCY_URL and is driven by
 * BookingChromeClient and BookingWebViewClient. The back key walks back through the pages visited
 * in the WebView before it closes the activity.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

public class CoachSearchBooking extends BaseActivity {

	private WebView webView;
	RelativeLayout loadingLayout;

	Handler handler = new BookingHandler(this);

	private Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardweb_default_policy);

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		TextView textView = (TextView) findViewById(R.id.ide_subTitlePanel);
		textView.setText("订汽车票");
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// consumes taps on the loading overlay
			}
		});
		webView = (WebView) findViewById(R.id.wvDefaultPolicy);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Cache and history are cleared before the first load, so the back stack starts with the
		// booking page.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		// The page of the "url" extra when a caller passes one, else the booking page.
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(Conn.CCY_URL + (url != null ? url : this.getResources().getString(
				R.string.coachbooking_url)));

		// Replaces the plain WebChromeClient set above.
		webView.setWebChromeClient(new BookingChromeClient(this));
		webView.setWebViewClient(new BookingWebViewClient(this));

	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back first pops one WebView page. Only when there is no page to go back to does the
		// activity's default key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				consumed = true;
				return consumed;
			}
		}

		consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}
}
