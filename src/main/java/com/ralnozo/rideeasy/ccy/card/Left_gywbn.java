/*
 * Shows the page at Conn.CCY_URL plus "Mall/AboutWBN" in a JavaScript WebView with caching off and
 * this activity exposed to page script as "wbn". The back button and the header both simply finish
 * the activity. Page script calls HelpDetail with a help type, which is handed to Left_kfbz_select
 * as the "helpType" extra.
 */
package com.ralnozo.rideeasy.ccy.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.Left_kfbz_select;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

public class Left_gywbn extends BaseActivity {
    Button backButton;
    RelativeLayout headerLayout;

    Handler handler = new Handler() {
    };
    
    View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0){
			// Back to the personal page that opened this one, below it on the main screen.
			finish();
		}
	};
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_gywbn);
        
        this.backButton = (Button) this.findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(this.backClickListener);
        
        this.headerLayout = (RelativeLayout) this.findViewById(R.id.headerLayout);
        this.headerLayout.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			// Unlike the other web pages, the header here finishes this activity rather than
    			// starting Main.
    			finish();
    		}
    	});

       WebView w = (WebView)findViewById(R.id.webbrowser);
       w.getSettings().setJavaScriptEnabled(true);
       w.clearCache(true);
       w.clearHistory();		 
       w.setDrawingCacheEnabled(false);
       w.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	   w.setWebChromeClient(new WebChromeClient());
	   w.loadUrl(new StringBuilder(String.valueOf(Conn.CCY_URL)).append("Mall/AboutWBN").toString());
	   w.addJavascriptInterface(this, "wbn");
	   // Replaces the plain client set above; page progress 0–100 is scaled to the activity's
	   // 0–10000.
	   w.setWebChromeClient(new  WebChromeClient(){
		   public void  onProgressChanged(WebView view, int progress){
			   Left_gywbn.this.setProgress(progress*100);
			    }});
    }

    @JavascriptInterface
    public void  HelpDetail(String helpType){//根据类型跳转到帮助详细页面
    	// helpType is passed on exactly as the page sent it, including null; any exception while
    	// starting Left_kfbz_select is swallowed, so the page gets no error back.
    	try {
    		Bundle bundle = new Bundle();
	     	bundle.putString("helpType",helpType);
	     	//加载页面Activity Left_kfbz_select
	     	Intent intent=new Intent();
	     	intent.setClass(this, Left_kfbz_select.class);
	     	intent.putExtras(bundle);
	     	startActivity(intent);
    	} catch (Exception e) {
			e.getMessage();
		}
    }

}
