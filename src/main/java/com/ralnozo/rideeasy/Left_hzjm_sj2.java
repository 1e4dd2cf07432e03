/*
 * Shows the page at Conn.CCY_URL plus "Drawer/AppShowSjsqshMessage" in a JavaScript WebView with
 * caching off, exposed to its script as "wbn". It is the last step opened from Left_hzjm_sj1. Back
 * finishes it, and the header brings Main to the front with REORDER_TO_FRONT. Page script calls
 * ShowMain to return to Main with every activity above it cleared.
 */
package com.ralnozo.rideeasy;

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

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

public class Left_hzjm_sj2 extends BaseActivity {
 Button backButton;
 RelativeLayout headerLayout;

 Handler handler = new Handler() {
 };
 
 View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0){
			finish();
		}
	};
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.left_hzjm_sj2);
        
        this.backButton = (Button) this.findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(this.backClickListener);
        
        this.headerLayout = (RelativeLayout) this.findViewById(R.id.headerLayout);
        this.headerLayout.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			Intent intent=new Intent();

    			intent.setClass(Left_hzjm_sj2.this,
    		Main.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		
    			startActivity(intent);
    			
    		}
    	});

       WebView w = (WebView)findViewById(R.id.webbrowser);
       w.getSettings().setJavaScriptEnabled(true);
       w.clearCache(true);
       w.clearHistory();		 
       w.setDrawingCacheEnabled(false);
       w.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	   w.setWebChromeClient(new WebChromeClient());
	   w.loadUrl(new StringBuilder(String.valueOf(Conn.CCY_URL)).append("Drawer/AppShowSjsqshMessage").toString());
	   w.addJavascriptInterface(this, "wbn");
	   // Replaces the plain client set above so progress, multiplied by 100 into the 0–10000
	   // range, reaches the activity.
	   w.setWebChromeClient(new  WebChromeClient(){
		   public void  onProgressChanged(WebView view, int progress){
			   Left_hzjm_sj2.this.setProgress(progress*100);
			    }});
	    
    }

   @Override
	protected void  onStart(){
		super.onStart();
	}
    @JavascriptInterface
    public void  ShowMain(){
	   // SINGLE_TOP together with CLEAR_TOP reuses the Main already in the task and finishes
	   // everything above it, including this page and the ones before it.
	   Intent intent = new Intent(this, Main.class);
	   intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   startActivity(intent);
 }

}
