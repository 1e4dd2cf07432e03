/*
 * Shows bus line information in a WebView page loaded from the server for the line, start station,
 * stop and distance passed in the intent. A loading overlay covers the page until the web client
 * reports full progress and the handler hides it. The page calls GetBusLineInfo through the "wbn"
 * JavaScript bridge to open BusLineDetail_Ys. Each resume pushes longitude and latitude into the
 * page's ViewBusDis function, and onDestroy detaches and destroys the WebView.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

public class BusSearchDetail extends BaseActivity {
    private RelativeLayout RelativeLayoutJiazai;//加载动画
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search_detail_layout);
        String lineName = getIntent().getStringExtra("lineName");
        String startStation = getIntent().getStringExtra("startStation");
        String onTop = getIntent().getStringExtra("onTop");
        // Distance defaults to 0 when the extra is absent.
        int distance = getIntent().getIntExtra("distance", 0);
        TextView textView = (TextView)findViewById(R.id.tv_title);
    	textView.setText(lineName);
      btn_left = (Button) findViewById(R.id.btn_left);
      btn_left.setOnClickListener(btn_leftbnt);    
      RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
	  RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		}
	  });
      webview=(WebView)findViewById(R.id.webView1);
      webview.getSettings().setJavaScriptEnabled(true);
      webview.clearCache(true);
      webview.clearHistory();
      webview.setDrawingCacheEnabled(false);
      // The cache is cleared and disabled, so each visit fetches the page again.
      webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      webview.setWebChromeClient(new WebChromeClient());       
      // Text values are URI-encoded so Chinese names and spaces survive the query string; distance
      // is appended as a plain integer.
      webview.loadUrl(Conn.toServer("http://transit-api.example//WoBus/WoBusByBusNum?BusName="+Uri.encode(lineName)+"&StartStation="+Uri.encode(startStation)+"&OnTop="+Uri.encode(onTop)+"&Distance="+distance+""));
      // 网页通过 "wbn" 回调 GetBusLineInfo
      webview.addJavascriptInterface(this, "wbn");
      // Replaces the plain client set above. Reaching progress 100 sends message 1, which hides
      // the overlay.
      webview.setWebChromeClient(new WebChromeClient() {
     	public void onProgressChanged(WebView view, int progress) {
     		if (progress == 100) {//加载完毕
     			handler.sendEmptyMessage(1);
     		}   
     		super.onProgressChanged(view, progress);				
     	}
     });        
    }
    WebView webview;
    @Override
    protected void onDestroy() {
        // Drops pending messages so the handler cannot touch the overlay after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (webview != null) {
            webview.stopLoading();
            webview.removeJavascriptInterface("wbn");
            webview.setWebChromeClient(null);
            // The WebView is removed from its parent before destroy is called.
            if (webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        super.onDestroy();

    }
    @JavascriptInterface
    public void GetBusLineInfo(String searchInfo,String allName){
   	    Intent intent = new Intent(BusSearchDetail.this, BusLineDetail_Ys.class);
   	    intent.putExtra("searchInfo",searchInfo);
   	    intent.putExtra("allName",allName);
   	    startActivity(intent);
    }
    Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		if (!Thread.currentThread().isInterrupted()) {
    			// Message 0 shows the overlay and message 1 hides it; this class only sends 1.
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
    	}
   };
    @Override
    protected void onResume() {
        super.onResume();
        try {
			// Runs on every resume, including the first, passing the coordinates as numeric
			// JavaScript arguments. Failures are printed and ignored.
			webview.loadUrl("javascript: ViewBusDis("+longitude+","+latitude+")");
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
    Button btn_left;   
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			BusSearchDetail.this.finish();

		}
	};
}
