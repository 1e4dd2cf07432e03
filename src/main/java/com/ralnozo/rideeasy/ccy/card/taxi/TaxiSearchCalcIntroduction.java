/*
 * Shows the fare standard page in a WebView. The page address is Conn.CCY_URL followed by the
 * "url" extra. JavaScript is enabled, and the WebView's cache and history are cleared before
 * loading so the page is fetched fresh. When loading progress reaches 100, the WebChromeClient
 * sends message 1 to the handler, which hides the loading overlay. A tap on the overlay or on the
 * title-bar back button also hides it or closes the screen.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 出租车运价标准介绍
 */
public class TaxiSearchCalcIntroduction extends BaseActivity{
	
	Button btn_left;
	String url;
	WebView webview;
	private RelativeLayout RelativeLayoutJiazai;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.public_webview_layout);
		Intent intent = getIntent();
		// The extra holds only the path part, which is appended to Conn.CCY_URL when the page is
		// loaded.
		url = intent.getStringExtra("url");
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("运价标准");
		RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		webview=(WebView)findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);
		// LOAD_NO_CACHE makes the WebView skip its cache for this page, so each visit loads from
		// the network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.CCY_URL+url);
		// Scripts on the loaded page can reach this activity under the name "wbn".
		webview.addJavascriptInterface(TaxiSearchCalcIntroduction.this, "wbn");
		// This client replaces the one set earlier. It reports progress, and at 100 it sends
		// message 1 to hide the overlay.
		webview.setWebChromeClient(new WebChromeClient(){  
	        @Override
	        public void onProgressChanged(WebView view, int progress) {  
	        	if(progress==100){
	        		handler.sendEmptyMessage(1);
	        	}
	            super.onProgressChanged(view, progress);
	        }
	    });
		
	}

	   /**
	    * Created as the activity is built, so this handler runs on the main thread, where changing
	    * the overlay's visibility is allowed.
	    */
	   Handler handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(!Thread.currentThread().isInterrupted())
				{
					switch(msg.what)
					{
					case 0:
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						break;
					case 1:
						RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		
	/*------------------------------- 标题栏按钮事件 ----------------------------------*/
		View.OnClickListener btn_leftbnt=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}
