/*
 * Activity that shows a web page of reviews for the store or product given by the "Type", "ID" and
 * "Name" extras, and exposes itself to that page's JavaScript under the name "wbn". Through that
 * bridge the page can open the review-submission screen for a result, open another instance of
 * this screen for a product, or show an alert. When the submission screen returns RESULT_OK, the
 * same URL is loaded again so the new review shows. A loading overlay covers the page until
 * progress reaches 100, then the handler hides it.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 商家评论
 */
public class DZHY_StoreEvaluate extends BaseActivity {
	WebView webview;
	Button btn_left;
	/**
	 * ID, Name and Type are read once in onCreate and reused by onActivityResult to rebuild the
	 * same review URL.
	 */
	int ID;
	String Name = "";
	int Type;
	private RelativeLayout RelativeLayoutJiazai;
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout4_dzhy_storeevaluate);
		// getExtras() returns null for an intent without extras, so every caller must supply ID,
		// Name and Type or the next line throws.
		Bundle bundle = getIntent().getExtras();
		ID = bundle.getInt("ID");
		Name = bundle.getString("Name");
		Type = bundle.getInt("Type");
		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) this.findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it by hand, so the user is not blocked if the progress
		// callback never reports 100.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		webview = (WebView) this.findViewById(R.id.webView1);
		// Cache is cleared and disabled so each load fetches the current review list from the
		// server.
		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// Only the name is encoded; for example Type 1, ID 5 and Name "A B" produce
		// "Mall/StoreEvaluate?type=1&ID=5&Name=A%20B" after Conn.CCY_URL.
		webview.loadUrl(Conn.CCY_URL+"Mall/StoreEvaluate?type="+Type+"&ID="+ID+"&Name="+Uri.encode(Name));
		webview.addJavascriptInterface(this, "wbn");
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Message 1 goes through the handler, which hides the overlay.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				} 
					super.onProgressChanged(view, newProgress);
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any child activity that finishes with RESULT_OK reloads
		// the page; DZHY_StoreSubEvaluate sets it when its thank-you dialog is closed.
		if (resultCode == RESULT_OK) {
			try {
				webview.loadUrl(Conn.CCY_URL+"Mall/StoreEvaluate?type="+Type+"&ID="+ID+"&Name="+Uri.encode(Name));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@JavascriptInterface
	public void SubEvaluate(int Type,int ID,String Name){
		try {
			Bundle b=new Bundle();  
			b.putInt("ID", ID);
			b.putString("Name", Name);
			b.putInt("Type", Type);
			Intent intent = new Intent();
			intent.setClass(DZHY_StoreEvaluate.this,DZHY_StoreSubEvaluate.class);
			intent.putExtras(b);
			this.startActivityForResult(intent, 1);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	@JavascriptInterface
	public void SubEvaluate(String Name,int ID){
		//Name=商品名称ID=商品id
		try {
			Bundle b=new Bundle();  
			b.putInt("ID", ID);
			b.putString("Name", Name);
			b.putInt("Type", 0);
			Intent intent = new Intent();
			intent.setClass(DZHY_StoreEvaluate.this,DZHY_StoreEvaluate.class);
			intent.putExtras(b);
			this.startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	/**
	 * Handler created on the main thread, so handleMessage runs there and may touch views: 0 shows
	 * the overlay and 1 hides it. This file only sends 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (message.what) {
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
			super.handleMessage(message);
		}
	};
	/**
	 * Back finishes without setting a result.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@JavascriptInterface
	public void Alert_QX_QR_A(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Alert.Alert_QR(DZHY_StoreEvaluate.this,text);
			}
		});
	}
}
