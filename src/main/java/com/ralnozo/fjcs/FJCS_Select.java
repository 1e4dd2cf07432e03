/*
 * Shows nearby stores in a WebView page. The page URL is built from the longitude, latitude,
 * distance and device passed in the starting intent, and page script calls back into the activity
 * under the name "wbn". Choosing a new radius starts FJCS_JuLi for a result; onActivityResult maps
 * the returned label to metres and reloads the same page with the new Distance. Page callbacks
 * open the store map or the review screen, or show an alert. For a logged-in user, a callback
 * pushes the member id and the escaped nickname back into the page's StoreColl function.
 */
package com.ralnozo.fjcs;

import android.webkit.WebSettings;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.DZHY_StoreEvaluate;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.FJCS_StoreMap;

public class FJCS_Select  extends BaseActivity
{
	Button juliButton,distanceButton;
	WebView webView;
	RelativeLayout distanceLayout;
	/**
	 * Set once from the intent in onCreate and reused by every reload in onActivityResult, so each
	 * distance change queries around the position the screen was opened with.
	 */
	Double longitude=0.0,latitude= 0.0;
	String device = "";
	Handler handler = new SelectHandler(this);
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fjcs_select);
        
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so callers must send this
        // bundle; a missing distanse key reads as 0.
        final int distanse = bundle.getInt("distanse");
        longitude =  bundle.getDouble("longitude");
        latitude =  bundle.getDouble("latitude");
        device =  bundle.getString("Device");
        
        juliButton= (Button) findViewById(R.id.btn_back);
        juliButton.setOnClickListener(juliListener);
        distanceLayout= (RelativeLayout) findViewById(R.id.re_back);
        distanceButton= (Button) findViewById(R.id.button);
        distanceLayout.setOnClickListener(new SelectLayoutClickListener(this));
        
         this.webView = (WebView)findViewById(R.id.webview);
         // Cache and history are cleared and caching is disabled, so each load fetches the current
         // store list instead of a stored copy.
         webView.clearCache(true);
         webView.clearHistory();
         webView.setDrawingCacheEnabled(false);
         webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
         webView.getSettings().setJavaScriptEnabled(true);  
         webView.setWebChromeClient(new WebChromeClient());
         webView.loadUrl(Conn.CCY_URL+ "Mall/StoreNearby?longitude=" 
         					+ String.valueOf(longitude) + "&latitude=" 
         					+ String.valueOf(latitude) + "&Distance="
         					+ distanse + "&Device=" + device);

         // Exposes the @JavascriptInterface methods below to page script as window.wbn; the next
         // line replaces the plain chrome client set earlier with SelectChromeClient.
         webView.addJavascriptInterface(this, "wbn");
         webView.setWebChromeClient(new SelectChromeClient(this));

    }
    View.OnClickListener juliListener = new SelectClickListener(this); 
    
    public void onjuli(View v)
    {
		Intent intent = new Intent();
		intent.setClass(this, FJCS_JuLi.class);
		// The picked label comes back in onActivityResult, matched by request_Code.
		startActivityForResult(intent, request_Code);
    }
    
    /**
     * Tags the distance picker request; onActivityResult ignores results that carry any other
     * code.
     */
    public int request_Code = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful pick is handled; a cancelled picker leaves the current list and button
		// text as they were.
		if ((requestCode == request_Code) && (resultCode == RESULT_OK))
		{
			String _juli = data.getStringExtra("name");
			distanceButton.setText(_juli);
			distanceLayout.setVisibility(View.VISIBLE);

			// Labels must match exactly. For example, "300米" reloads with Distance=300 and "1公里"
			// with Distance=1000, while any other label only updates the button text and shows the
			// layout.
			if (_juli.equals("50米"))
			{			 
				 webView.loadUrl(Conn.CCY_URL + "Mall/StoreNearby?longitude=" 
						    + String.valueOf(longitude) + "&latitude=" 
		         			+ String.valueOf(latitude) + "&Distance=" 
		         			+ 50 + "&Device=" + device);
			}
			else if (_juli.equals("100米"))
			{			 
				 webView.loadUrl(Conn.CCY_URL + "Mall/StoreNearby?longitude=" 
						    + String.valueOf(longitude) + "&latitude=" 
		         			+ String.valueOf(latitude) + "&Distance=" 
		         			+ 100 + "&Device=" + device);
			}
			else if (_juli.equals("300米"))
			{		 
				 webView.loadUrl(Conn.CCY_URL + "Mall/StoreNearby?longitude=" 
						    + String.valueOf(longitude) + "&latitude=" 
		         			+ String.valueOf(latitude) + "&Distance=" 
		         			+ 300 + "&Device=" + device);
			}
			else if (_juli.equals("500米"))
			{			 
				 webView.loadUrl(Conn.CCY_URL + "Mall/StoreNearby?longitude=" 
						    + String.valueOf(longitude) + "&latitude=" 
		         			+ String.valueOf(latitude) + "&Distance=" 
		         			+ 500 + "&Device=" + device);
			}
			else if (_juli.equals("1公里"))
			{			 
				 webView.loadUrl(Conn.CCY_URL + "Mall/StoreNearby?longitude=" 
						    + String.valueOf(longitude) + "&latitude=" 
		         			+ String.valueOf(latitude) + "&Distance=" 
		         			+ 1000 + "&Device=" + device);
			}

		}
	}
    
     
	/**
	 * 进入到当前门店地图
	 * @param storeId
	 */
	@JavascriptInterface
	public void StoreMap(int storeId)
	{
		try
		{
	        Bundle bundle = new Bundle();
	        // FJCS_StoreMap reads the store id back from this "id" key.
	        bundle.putInt("id",storeId);
	        Intent intent = new Intent();
	        intent.setClass(this, FJCS_StoreMap.class);
	        intent.putExtras(bundle);
	        startActivity(intent);
		}
        catch (Exception e)
        {
          e.getMessage();
        }
    }
	
	/**
	 * 收藏店铺
	 * @param storeId
	 */
	@JavascriptInterface
	public void StoreMemID(final int storeId)
	{
		// A user who is not logged in is sent to Login and the page gets no answer.
		if (AccountManager.isLogin())
	    {
			// Bridge calls arrive off the UI thread, where the WebView may not be called.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The nickname goes through toJsString so that quotes or symbols in it can't
					// end the string literal inside this javascript: URL.
					webView.loadUrl("javascript: StoreColl(" + storeId + "," + AccountManager.getLoginUser().getMem_ID() +","+toJsString(AccountManager.getLoginUser().getNickName())+")");
				}
			});
	    }
		else
	    {
	      startActivity(new Intent(this, Login.class));
	    }
	    
	  }
	
	/**
	 * 进入到点评页面
	 * @param device
	 * @param storeId
	 */
	@JavascriptInterface
	public void StoreEvaluate(String device, int storeId)
	{
		try
	    {
	      Bundle bundle = new Bundle();
	      // The page's device argument is passed on under "Name", and Type is fixed at 1 for calls
	      // from this screen.
	      bundle.putInt("ID", storeId);
	      bundle.putString("Name", device);
	      bundle.putInt("Type", 1);
	      
	      Intent intent = new Intent();
	      intent.setClass(this, DZHY_StoreEvaluate.class);
	      intent.putExtras(bundle);
	      startActivity(intent);
	    }
	    catch (Exception e)
	    {
	      e.getMessage();
	    }
	}
	
	@JavascriptInterface
	public void Alert_QX_QR_A(String msg) {
		Alert.Alert_QR(this,msg);
	}

	private static String toJsString(String value)
	{
		String text = String.valueOf(value);
		StringBuilder builder = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ')
			{
				builder.append(c);
			}
			else
			{
				String hex = Integer.toHexString(c);
				builder.append("\\u").append("0000".substring(hex.length())).append(hex);
			}
		}
		return builder.append('\'').toString();
	}
}
