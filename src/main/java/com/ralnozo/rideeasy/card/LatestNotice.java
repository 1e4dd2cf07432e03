/*
 * Shows the notice page in a WebView and identifies the user on every load. onResume reloads the
 * page each time the screen returns. It passes MemID when AccountManager reports a login, and the
 * value from Conn.getDeviceInfo otherwise. The page calls back through "wbn". AppJumpURL opens a
 * detail screen with the same identifying parameter appended. The two alert methods and APPReplace
 * post their work to the UI thread, because bridge calls arrive on another thread.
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
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.CardDetail;

public class LatestNotice extends BaseActivity {

	// 返回按钮
	Button backButton;

	// 菜单
	RelativeLayout menuLayout;

	// 声明全局变量
	WebView webView;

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
		titleLabel.setText("最新公告");

		menuLayout = (RelativeLayout) this
				.findViewById(R.id.carddetail_layout_menu);
		menuLayout.setOnClickListener(new LatestNoticeMenuListener(this));

		// The WebView is kept as a field because onResume, not onCreate, loads the page.
		webView = (WebView) this.findViewById(R.id.carddetail_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(this, "wbn");
		// This replaces the plain client set two lines up.
		webView.setWebChromeClient(new LatestNoticeChromeClient(this));
	}

	// 返回监听
	View.OnClickListener backListener = new LatestNoticeBackListener(this);


	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the first load happens here. A login or
		// logout between visits changes the parameter on the next return.
		if (AccountManager.isLogin()) {
			webView.loadUrl(Conn.CCY_URL + "Passenger/NoticeIndex?MemID="
					+ AccountManager.getLoginUser().getMem_ID());
		} else {
			webView.loadUrl(Conn.CCY_URL + "Passenger/NoticeIndex?PhoneGUID="
					+ Conn.getDeviceInfo(LatestNotice.this));
		}
		super.onResume();
	}

	// js调用的方法
	@JavascriptInterface
	public void AppJumpURL(String url, String type, String title) {
		Intent intent = new Intent(this, CardDetail.class);
		if (AccountManager.isLogin()) {
			// The parameter is appended with "&", so url must already carry a query. For example,
			// "x?id=5" becomes "x?id=5&MemID=" followed by the member id.
			intent.putExtra("url", url + "&MemID=" + AccountManager.getLoginUser().getMem_ID());
		} else {
			intent.putExtra("url", url + "&PhoneGUID=" + Conn.getDeviceInfo(LatestNotice.this));
		}
		intent.putExtra("titleName", title);
		startActivity(intent);
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String info) {
		// The alert is shown by LatestNoticeAlertTask on the UI thread, since the page calls this
		// from a bridge thread.
		runOnUiThread(new LatestNoticeAlertTask(this, info));
	}

	@JavascriptInterface
	public void APPReplace() {
		runOnUiThread(new LatestNoticeReplaceTask(this));
	}

	// 弹出确认框
	@JavascriptInterface
	public void Alert_QX_QR_B(final String info) {
		// "关闭" is the left button and "确认" the right one. Like the alert, the dialog is built on
		// the UI thread. Any failure is printed and swallowed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CustomDialog dialog = new CustomDialog(LatestNotice.this, info, "关闭", "确认");
					dialog.setLeftOnClickListener(new LatestNoticeDialogLeftListener(LatestNotice.this, dialog));
					dialog.setRightOnClickListener(new LatestNoticeDialogRightListener(LatestNotice.this, dialog));
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	Handler noticeHandler = new LatestNoticeHandler(this);
}
