/*
 * Shows a web page in a WebView and lets that page open native screens. onCreate reads the url and
 * titleName extras and loads the path appended to Conn.CCY_URL without cache. It also exposes this
 * activity to page scripts as the object wbn. A loading overlay is hidden through the handler once
 * progress reaches 100, or when the user taps it. Each script-callable method builds an Intent
 * from its arguments and starts another activity.
 */
package com.ralnozo.rideeasy.ccy.card;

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
import com.ralnozo.rideeasy.ccy.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearchBooking;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

public class CardDetail extends BaseActivity {
	Button btn_left;
	String titleName = "";
	private RelativeLayout RelativeLayoutJiazai;// 定义进度条控件 RelativeLayout
	/**
	 * Message 0 shows the loading overlay and 1 hides it; other codes are ignored. Created on the
	 * main thread, so it handles messages there and may touch the overlay view.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {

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

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_webview_layout);
		// Appended to Conn.CCY_URL at load time, so it is a path relative to that base.
		String url=getIntent().getStringExtra("url");
		titleName = getIntent().getStringExtra("titleName");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user dismiss the overlay before the page finishes loading.
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// Cache and history are cleared so each opening fetches the page again.
		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.CCY_URL + url);
		// Each public method marked @JavascriptInterface becomes callable from page script as
		// wbn.Name(...). These methods run on a WebView background thread, not the UI thread.
		webview.addJavascriptInterface(this, "wbn");

		// Replaces the plain client set above, since a WebView holds a single chrome client.
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only the final progress report hides the overlay.
				if (progress == 100) {

					handler.sendEmptyMessage(1);// 加载完成，隐藏进度条

				}
				super.onProgressChanged(view, progress);
			}

		});

	}

	Button.OnClickListener btn_leftbnt = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			CardDetail.this.finish();
		}
	};

	/**
	 * Opens CardDetailMap with the page-supplied url and this screen's title.
	 */
	@JavascriptInterface
	public void AppJumpURL(String url) {
		Intent intent = new Intent(CardDetail.this,
				CardDetailMap.class);
		intent.putExtra("url", url);
		intent.putExtra("titleName", titleName);
		startActivity(intent);

	}

	/**
	 * Opens the coach booking screen with the page-supplied url.
	 */
	@JavascriptInterface
	public void AppJumpDingPiaoURL(String url) {
		Intent intent = new Intent(CardDetail.this,
				CoachSearchBooking.class);
		intent.putExtra("url", url);
		startActivity(intent);

	}

	/**
	 * Passes the route query and the line's full name to BusLineDetail_Ys.
	 */
	@SuppressLint("DefaultLocale")
	@JavascriptInterface
	public void GetBusLineInfo(String searchInfo, String allName) {
		// 公交路线查询,传searchInfo,allName
		Intent intent = new Intent(CardDetail.this,
				BusLineDetail_Ys.class);
		intent.putExtra("searchInfo", searchInfo);
		intent.putExtra("allName", allName);
		startActivity(intent);
	}

	/**
	 * Opens WantSay with PLType as plType and BusNum as plName.
	 */
	@JavascriptInterface
	public void JumpToEvaluation(int PLType, String BusNum) {
		// 评论,传 评论类型,评论名称
		Intent intent = new Intent(CardDetail.this,
				WantSay.class);

		intent.putExtra("plType", PLType);
		intent.putExtra("plName", BusNum);

		startActivity(intent);
	}

}
