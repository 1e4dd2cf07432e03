/*
 * Route search screen built on a WebView that loads a server page and exposes this activity to the
 * page's script as "wbn". The page calls AppJumpURL, which shows the loading overlay and runs a
 * RouteQueryTask on a new thread. hideLoading and showMessage post their view work to the UI
 * thread, so that task can call them from the background.
 */
package com.ralnozo.rideeasy.card.coach;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class CoachSearchLongDistance extends BaseActivity {

	
	RelativeLayout loadingLayout;

	Handler handler = new LongDistanceHandler(this);

	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardweb_default_policy);
		// Relative path from the launching screen, for example "Passenger/Coach", joined to
		// AppSession.serverUrl when the page loads below.
		String url = getIntent().getStringExtra("url");

		AppSession.attach(this);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		TextView textView = (TextView) findViewById(R.id.ide_subTitlePanel);
		textView.setText("长途客运线路查询");
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		// The empty listener makes the overlay clickable, so taps made while loading don't reach
		// the views beneath it.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// consumes taps on the loading overlay
			}
		});
		WebView wvDefaultPolicy = (WebView) findViewById(R.id.wvDefaultPolicy);
		WebSettings webSettings = wvDefaultPolicy.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wvDefaultPolicy.clearCache(true);
		wvDefaultPolicy.clearHistory();
		wvDefaultPolicy.setDrawingCacheEnabled(false);
		wvDefaultPolicy.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvDefaultPolicy.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvDefaultPolicy.setWebChromeClient(new WebChromeClient());
		wvDefaultPolicy.loadUrl(AppSession.serverUrl + url);
		wvDefaultPolicy.addJavascriptInterface(this, "wbn");
		// Replaces the plain WebChromeClient set earlier; the WebView uses the last client set.
		wvDefaultPolicy.setWebChromeClient(new CoachSearchLongDistanceChromeClient(this));

	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	final void hideLoading() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	final void showMessage(final String message){
		hideLoading();
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
				
				new AlertDialog.Builder(CoachSearchLongDistance.this)  
                .setTitle("查询线路")  
                .setMessage(message)  
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int whichButton) {  
                        
                    }
                })
                .show(); 
			}
		});
	}
	
	/**
	 * Public so page script can reach it through the "wbn" interface. Such calls arrive off the UI
	 * thread, which is why the overlay change is posted.
	 */
	public void AppJumpURL(String message,String message2){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
		// the query value is the part after the first "="
		String value = message.substring(message.indexOf("=") + 1, message.length());
		// For "id=K12" the task gets "K12"; when there is no "=", indexOf gives -1, so the whole
		// message is used.
		new Thread(new RouteQueryTask(this, value)).start();
	}
}
