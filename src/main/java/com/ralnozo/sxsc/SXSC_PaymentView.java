/*
 * Shows the payment page for one PayID in a WebView and exposes this activity to its scripts as
 * "wbn". onCreate reads PayID from the intent extras, wires the pay button and root layout
 * listeners, and loads the PaymentView URL with caching turned off.
 */
package com.ralnozo.sxsc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

public class SXSC_PaymentView extends BaseActivity {
	Button payButton;
	RelativeLayout rootLayout;
	Handler payHandler = new PaymentViewHandler(this);
	View.OnClickListener clickListener = new PaymentViewClickListener(this);

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sxsc_paymentview);

		// getExtras must be non-null; a missing PayID becomes 0 and is still sent in the URL.
		int payID = getIntent().getExtras().getInt("PayID");
		payButton = (Button) findViewById(R.id.btnAdd);
		payButton.setOnClickListener(clickListener);
		// These views are looked up by raw numeric ids, which must match the ids generated for the
		// layout.
		rootLayout = (RelativeLayout) findViewById(2131427641);
		rootLayout.setOnClickListener(new PaymentViewRootClickListener(this));
		WebView webView = (WebView) findViewById(2131427432);
		// The cache is cleared and disabled so the page is fetched fresh each time the screen
		// opens.
		webView.getSettings().setJavaScriptEnabled(true);				
		webView.clearCache(true);				
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.CCY_URL + "Alipay/PaymentView?PayID=" + payID);
		// page scripts reach this activity's public methods through "wbn"
		webView.addJavascriptInterface(this, "wbn");

		webView.setWebChromeClient(new PaymentViewChromeClient(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
