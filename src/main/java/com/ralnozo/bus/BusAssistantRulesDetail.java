/*
 * Shows a local HTML policy page from the app's assets in a WebView with JavaScript on, under a
 * title taken from the "titleName" extra. Page scripts can call back into this activity through
 * the "wbn" bridge to open CardDetail with values they pass in. The page's alert() calls are shown
 * as native dialogs.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetail;

public class BusAssistantRulesDetail extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;
	@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webpage);
		AppSession.addActivity(this);
		String titleName = this.getIntent().getStringExtra("titleName");
		backButton = (Button) this.findViewById(R.id.backbutton);
		backButton.setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.lblpagetitle)).setText(titleName);
	    progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
		progressLayout.setVisibility(View.INVISIBLE);
		// The empty listener makes the overlay consume taps, so the views under it do not react
		// while it is shown.
		progressLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {}
		});
		//加载url
		WebView w = (WebView) this.findViewById(R.id.webview);
		WebSettings webSettings = w.getSettings();
		//表示支持js   
		webSettings.setJavaScriptEnabled(true);
    	// Clearing the cache and history and then setting LOAD_NO_CACHE makes each open read the
    	// page afresh rather than from a cached copy.
    	w.clearCache(true);
    	w.clearHistory(); 
    	w.setDrawingCacheEnabled(false);
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		w.setWebChromeClient(new WebChromeClient());
		w.loadUrl("file:///android_asset/buspolicy/PolicyDetailView.html");		
		//JS调用Android，通过addJavascriptInterface（）将一个类的对象映射到js里供JS调用，该对象里的方法提供方法供JS调用。
		w.addJavascriptInterface(this, "wbn");
		//拦截页面js警告框
	    w.setWebChromeClient(new WebChromeClient(){	
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
					  new AlertDialog.Builder(view.getContext())
					.setMessage(message)
			        .setPositiveButton(android.R.string.ok,
			           new AlertDialog.OnClickListener(){
			           	public void onClick(DialogInterface dialog, int which) {
			            	  result.confirm();
			           }
			           })
			        .setCancelable(false)
			        .create().show();
				// Returning true tells the WebView the alert is handled here. The page's script
				// stays paused until result.confirm() runs from the OK button, and
				// setCancelable(false) keeps the dialog from closing any other way.
				return true;
			}
		});

	}
	android.os.Handler handler = new android.os.Handler() 
	{
		@Override
		public void handleMessage(Message message) 
		{
			switch (message.what) 
			{
				case 1:
					break;
			}
		}
	};
	@JavascriptInterface
	public void JumpToDetail(String plateId,String plateNo) {
		Intent intent = new Intent(this, CardDetail.class);
		intent.putExtra("url", plateId);
		intent.putExtra("titleName", plateNo);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void AppJumpURL(String plateId) {
		Intent intent = new Intent(this, CardDetail.class);
		intent.putExtra("url", plateId);
		startActivity(intent);
	}
	OnClickListener backClickListener = new OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
}
