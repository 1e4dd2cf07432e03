/*
 * Loads a fixed server page, Conn.CCY_URL plus "Passenger/LifeAssistant", into a WebView with
 * JavaScript on and caching off. The page reaches this activity as "wbn" and can call three
 * methods. Each method starts one activity without extras. The menu and back views get listener
 * objects built with this activity.
 */
package com.ralnozo.rideeasy.card;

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
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.zxsc.FragmentZXSC;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.FragmentFJCS;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.FragmentWFF;

public class RoadQuery extends BaseActivity {

	// 返回按钮
	Button backButton;

	// 菜单
	RelativeLayout menuLayout;

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail);

		// 初始化页面控件
		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		TextView titleLabel = (TextView) this
				.findViewById(R.id.cardtitle_tv_title);
		titleLabel.setText("路况查询");

		menuLayout = (RelativeLayout) this
				.findViewById(R.id.carddetail_layout_menu);
		menuLayout.setOnClickListener(new RoadQueryMenuListener(this));

		// 启动webView加载URL
		WebView myWebView = (WebView) this.findViewById(R.id.carddetail_webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Cache and history are cleared on each create, so every visit fetches the page fresh.
		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.loadUrl(Conn.CCY_URL + "Passenger/LifeAssistant");
		myWebView.addJavascriptInterface(this, "wbn");
		// This overrides the plain WebChromeClient set above.
		myWebView.setWebChromeClient(new RoadQueryChromeClient(this));
	}

	// 返回监听
	View.OnClickListener backListener = new RoadQueryBackListener(this);

	// js调用的方法
	@JavascriptInterface
	public void AppJumpChaoShiURL() {
		// Called from the page's script through the bridge. No arguments come in and none are
		// passed on.
		Intent intent = new Intent(RoadQuery.this, FragmentFJCS.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public void AppJumpShangChengURL() {
		Intent intent = new Intent(RoadQuery.this, FragmentZXSC.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public void AppJumpShengHuoURL() {
		Intent intent = new Intent(RoadQuery.this, FragmentWFF.class);
		startActivity(intent);
	}

	/**
	 * A handler built with this activity; RoadQueryHandler handles its messages.
	 */
	Handler roadHandler = new RoadQueryHandler(this);
}
