/*
 * Shows one bus guide page in a WebView, loading Conn.CCY_URL followed by the relative url passed
 * in the intent. It hides the loading overlay when the page reports full progress. The page's
 * script can call wbn.AppJumpURL to open CardDetail with another url.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.CardDetail;

/**
* @ClassName BusAssistantGuide
* @Description 公交指南
*/
public class BusAssistantGuide extends BaseActivity{
	private RelativeLayout RelativeLayoutJiazai;//等待页面
	Button  btn_left;
	/**
	 * Message 1, sent from onProgressChanged, hides the overlay; message 0 would show it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted())
			{
			}
			else
			{
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 退出
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			finish();
		}
	};
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_webview_layout);
		// Path given by the launching screen, appended to Conn.CCY_URL when the page loads.
		String url = getIntent().getStringExtra("url");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText("公交指南");
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// clearCache together with LOAD_NO_CACHE makes each visit fetch the page from the network.
		webview.clearCache(true); 
		webview.clearHistory();  
		webview.setDrawingCacheEnabled(false); 
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Replaced by the client set below, so only the progress-watching client is active.
		webview.setWebChromeClient(new WebChromeClient() );
		webview.loadUrl(Conn.CCY_URL+url);
		// Makes AppJumpURL callable from page script as wbn.AppJumpURL(url).
		webview.addJavascriptInterface(this, "wbn"); 
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view,newProgress);
			}
		});	
	}
	/**
	 * 公交指南详情
	 */
	@JavascriptInterface
	public void AppJumpURL(String url){
		 Intent intent = new Intent(BusAssistantGuide.this,CardDetail.class);
			intent.putExtra("url", url);
			startActivity(intent);
	}

}
