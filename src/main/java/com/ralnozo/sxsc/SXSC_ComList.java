/*
 * Lists one business's mall products in a WebView, built from the BusID, Type, Order and Industry
 * extras and exposed to page scripts as "wbn". The page drives a loading dialog through OpenShade
 * and CloseShade. onzuixin and onjiage reload the list with a different sort order. onquanbu opens
 * SXSC_Select for a result, and onActivityResult reloads the list with the chosen category id as
 * Type.
 */
package com.ralnozo.sxsc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;

public class SXSC_ComList extends BaseActivity {

	WebView webView;

	/**
	 * Copied from the launching intent in onCreate and reused to rebuild each list URL.
	 * onActivityResult does not change type, so later reloads go back to the original value.
	 */
	int busId = 0, type = 0;
	String order = "", industry = "";
	
	ProgressDialog loadingDialog;
	
	Button filterButton;
	Button selectedButton;
	RelativeLayout loadingLayout;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scsc_comlist);

		
		// Extras are required; SXSC_MallComInfo.OpenMyBus supplies all five keys.
		Bundle bundle = this.getIntent().getExtras();
		busId = bundle.getInt("BusID");
		type = bundle.getInt("Type");
		order = bundle.getString("Order");
		industry = bundle.getString("Industry");
		String busName=bundle.getString("busName");
		TextView tvBusTag=(TextView)findViewById(R.id.tvBusTag);
		tvBusTag.setText(busName);

		filterButton = (Button) findViewById(R.id.btnFunction);
		selectedButton = (Button) findViewById(R.id.busListButton);
		filterButton.setOnClickListener(clickListener);
		
		// This is the BackLayout view; it is made visible before each reload.
		loadingLayout=(RelativeLayout)findViewById(R.id.BackLayout);
		loadingLayout.setOnClickListener(new ComListLayoutClickListener(this));
		webView = (WebView) this.findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.CCY_URL + "Mall/MallComList?BusID="
				+ busId + "&Type=" + type + "&Order=" + order + "&Industry="
				+ industry);
		webView.addJavascriptInterface(this, "wbn");
		webView.setWebChromeClient(new ComListChromeClient(this));
		
	}

	Handler handler = new ComListHandler(this);

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here avoids leaving the dialog's window attached to a destroyed activity.
		if ( loadingDialog != null )
			loadingDialog.dismiss();
		super.onDestroy();
	}
	
	View.OnClickListener clickListener = new ComListClickListener(this);


	/**
	 * 加载商品详情
	 */
	@JavascriptInterface
	public void MallComInfo(int comid) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("ComID", comid);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_MallComInfo.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();

		}

	}

	@JavascriptInterface
	public void OpenShade()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any dialog still open is dismissed first, so repeated calls leave only one on
				// screen.
				if ( loadingDialog != null )
					loadingDialog.dismiss();
				loadingDialog=ProgressDialog.show(SXSC_ComList.this, "请等待", "数据加载中……");
				loadingDialog.show();
			}
		});
	}
	
	@JavascriptInterface
	public void CloseShade()
	{
		// Runs directly on the bridge thread, unlike OpenShade, which posts to the UI thread.
		if ( loadingDialog != null )
			loadingDialog.dismiss();
	}
	
	public int request_Code=1;
	public void onquanbu(View v) {
		
		Bundle bundle = new Bundle();
		bundle.putInt("BusID", busId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, SXSC_Select.class);
		// request_Code 1 lets onActivityResult recognise the selector's reply.
		this.startActivityForResult(intent, request_Code);
	}
	
	public void onzuixin(View v)
	{
		loadingLayout.setVisibility(View.VISIBLE);
		// Same query with Order forced to New; the Order from the intent is not used.
		webView.loadUrl(Conn.CCY_URL + "Mall/MallComList?BusID="
				+ busId + "&Type=" + type + "&Order="+"New" + "&Industry="
				+ industry);

	}
	
	public void onjiage(View v)
	{
		loadingLayout.setVisibility(View.VISIBLE);
		webView.loadUrl(Conn.CCY_URL + "Mall/MallComList?BusID="
				+ busId + "&Type=" + type + "&Order="+"Sell" + "&Industry="
				+ industry);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == request_Code)
	    {
			if(resultCode == RESULT_OK)
			{
				// The value 0, also the default when the extra is missing, means no category was
				// chosen.
				int id = data.getIntExtra("id", 0);
				String busName=data.getStringExtra("name");
				selectedButton.setText(busName);
				
				
				// Example: busId 5, industry All and id 3 give
				// MallComList?BusID=5&Type=3&Order=Sell&Industry=All. With id 0 the original type
				// is kept, but Order still becomes Sell.
				if ( id==0 ){
					loadingLayout.setVisibility(View.VISIBLE);
					webView.loadUrl(Conn.CCY_URL + "Mall/MallComList?BusID="
							+ busId + "&Type=" + type + "&Order="+"Sell" + "&Industry="
							+ industry);
				}
				else{
					loadingLayout.setVisibility(View.VISIBLE);
					webView.loadUrl(Conn.CCY_URL + "Mall/MallComList?BusID="
							+ busId + "&Type=" + id + "&Order="+"Sell" + "&Industry="
							+ industry);
				}
				
				
			}
	    }
	}

}
