/*
 * Shows the member's winnings list in a WebView and forwards a prize the page selects to the
 * redemption screen. Unlike the other screens, onStart (not onCreate) configures the WebView and
 * loads the page, so the page is reloaded each time the activity becomes visible again. onCreate
 * only wires the back button and nav bar, and calls finish when checkLogin fails.
 * AppShowFareWallet copies the page's five arguments into extras for the redemption activity.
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

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 中奖信息
 *
 */
public class Left_grzx_zjxx extends BaseActivity {
	Button backButton;
	RelativeLayout navLayout;

	Handler handler = new WinningHandler(this);
	View.OnClickListener clickListener = new WinningClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xq_zjxx);
		
		if (!checkLogin()) {
			finish();
		} else {
			// 标题栏按钮（返回）
			backButton = (Button) findViewById(R.id.back_btn);
			backButton.setOnClickListener(clickListener);

			// 导航栏
			navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
			navLayout.setOnClickListener(new WinningNavListener(this));
		}
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onStart() {
		super.onStart();

		
		// Each onStart repeats the whole setup on the same WebView, clearing cache and history
		// before loading again.
		WebView wb = (WebView) findViewById(R.id.web);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.clearCache(true);
		wb.clearHistory();
		wb.setDrawingCacheEnabled(false);
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.setWebChromeClient(new WebChromeClient());
		// Example: member 42 with phone 555 and token t appends
		// Drawer/AppWinningMessage?Mid=42&Phone=555&MemToken=t&webview=webview to Conn.CCY_URL.
		wb.loadUrl(Conn.CCY_URL + "Drawer/AppWinningMessage?Mid=" + AccountManager.getLoginUser().getMem_ID() + "&Phone=" + AccountManager.getLoginUser().getMen_Phone() + "&MemToken=" + AccountManager.getLoginUser().getMem_token() + "&webview=webview");
		wb.addJavascriptInterface(this, "wbn");

		WebChromeClient ws = new WinningChromeClient(this);
		wb.setWebChromeClient(ws);
	}

	/** 
	 * 网页调用，令牌失效时的处理
	 */
	@JavascriptInterface
	public void TokenError() {
		// Delegates to the shared session helper with this activity as the context.
		AppSession.handleTokenError(Left_grzx_zjxx.this);
	}
	
	/** 
	 * 网页调用，跳转到兑奖页面
	 */
	@JavascriptInterface
	public void AppShowFareWallet(int SlrID, int RstaurantType, String AwardName, int MID, String Phone) {
		try {
			Bundle b = new Bundle();
			// The keys are renamed on the way: SlrID becomes "ID", RstaurantType becomes "Type",
			// AwardName becomes "Name". The redemption screen reads exactly these keys in its
			// onCreate.
			b.putInt("ID", SlrID);
			b.putInt("Type", RstaurantType);
			b.putInt("MID", MID);
			b.putString("Name", AwardName);
			b.putString("Phone", Phone);
			Intent i = new Intent();
			i.setClass(Left_grzx_zjxx.this, Left_grzx_zjxx_dj.class);
			i.putExtras(b);
			startActivity(i);
		} catch (Exception ex) {
			// A failed start is absorbed, and the page receives nothing back.
			ex.getMessage();
		}
	}
}
