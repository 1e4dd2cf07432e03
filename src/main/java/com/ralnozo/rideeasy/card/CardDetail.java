/*
 * Shows a server page in a WebView and lets that page open native screens. onCreate reads a
 * relative url and a title from the intent and prepends AppSession.serverUrl. It loads the result
 * only when isServerPage finds the same scheme and authority as the server address. The page
 * reaches the four @JavascriptInterface methods as the object "wbn". Each method packs its
 * arguments into intent extras and starts another activity.
 */
package com.ralnozo.rideeasy.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.card.coach.CoachSearchBooking;

public class CardDetail extends BaseActivity {

	// 返回按钮
	Button backButton;

	// 菜单
	RelativeLayout menuLayout;

	String titleName = "";

	Handler loadHandler = new CardDetailHandler(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail);
		String url = getIntent().getStringExtra("url");
		titleName = getIntent().getStringExtra("titleName");
		AppSession.setCurrentActivity(CardDetail.this);
		// 初始化页面控件
		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		TextView titleLabel = (TextView) this.findViewById(R.id.cardtitle_tv_title);
		titleLabel.setText(titleName);
		menuLayout = (RelativeLayout) this.findViewById(R.id.carddetail_layout_menu);
		menuLayout.setOnClickListener(new CardDetailMenuListener(this));
		// 启动webView加载URL
		WebView myWebView = (WebView) this.findViewById(R.id.carddetail_webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setCacheMode(2);
		myWebView.setWebChromeClient(new WebChromeClient());
		// Plain concatenation: a server address ending in "/app/" plus url "list.html" gives an
		// address ending in "/app/list.html".
		String pageUrl = AppSession.serverUrl + url;
		// If the check fails, nothing is loaded and the WebView stays blank.
		if (isServerPage(pageUrl)) {
			myWebView.loadUrl(pageUrl);
		}
		myWebView.addJavascriptInterface(this, "wbn");
		// This replaces the plain WebChromeClient set above, because only the last client set is
		// used.
		myWebView.setWebChromeClient(new CardDetailChromeClient(this));

	}

	// 页面地址须与服务器地址同源
	private static boolean isServerPage(String pageUrl) {
		// Compares the scheme and the encoded authority (user info, host and port). Suppose the
		// server address ends at host h with no slash. Then a url of ".other/x" turns the host
		// into h.other, and the method returns false.
		Uri base = Uri.parse(String.valueOf(AppSession.serverUrl));
		Uri page = Uri.parse(pageUrl);
		return TextUtils.equals(base.getScheme(), page.getScheme())
				&& TextUtils.equals(base.getEncodedAuthority(), page.getEncodedAuthority());
	}

	// 返回监听
	View.OnClickListener backListener = new CardDetailBackListener(this);

	// JS调用的方法
	@JavascriptInterface
	public void AppJumpURL(String url) {
		// Bridge calls come from the page's script on a thread other than the UI thread. Starting
		// an activity from there needs no hop. The page's url is passed through unchanged,
		// together with this screen's title.
		Intent intent = new Intent(this, CardDetailMap.class);
		intent.putExtra("url", url);
		intent.putExtra("titleName", titleName);
		startActivity(intent);
	}

	@JavascriptInterface
	public void AppJumpDingPiaoURL(String url) {
		Intent intent = new Intent(this, CoachSearchBooking.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@JavascriptInterface
	public void GetBusLineInfo(String linename, String alllinename) {
		Intent intent = new Intent(this, BusLineDetail_Ys.class);
		intent.putExtra("searchInfo", linename);
		intent.putExtra("allName", alllinename);
		startActivity(intent);
	}

	@JavascriptInterface
	public void JumpToEvaluation(int serviceid, String servicecode) {
		// serviceid goes out as an int extra, so the receiving screen must read it as an int.
		Intent intent = new Intent(this, WantSay.class);
		intent.putExtra("plType", serviceid);
		intent.putExtra("plName", servicecode);
		startActivity(intent);
	}
}
