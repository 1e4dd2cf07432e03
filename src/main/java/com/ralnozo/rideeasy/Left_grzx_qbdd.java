/*
 * Shows the member's full order list from the server in a WebView and turns page events into
 * native screens. onCreate finishes immediately when checkLogin fails, skipping all setup. Page
 * scripts call the "wbn" methods with order (PayID) and merchant (ComID) numbers. These are packed
 * into Bundle extras and passed to the return-list, return, merchant-detail and evaluation
 * activities. Alert_QX_QR shows a pay-result dialog: its left button hands the order id to a retry
 * listener, and its right button goes to a second listener.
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
import com.ralnozo.sxsc.SXSC_MallComInfo;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 全部订单
 */
public class Left_grzx_qbdd extends BaseActivity {
	Button backButton;
	/**
	 * Held in a field rather than a local, so the WebView stays reachable after onCreate returns.
	 */
	WebView webView;
	RelativeLayout navLayout;

	Handler handler = new OrderHandler(this);
	View.OnClickListener clickListener = new OrderClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		if (!checkLogin()) {
			finish();
		} else {
			// 标题栏按钮（返回）
			backButton = (Button) findViewById(R.id.back_btn);
			backButton.setOnClickListener(clickListener);

			// 导航栏
			navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
			navLayout.setOnClickListener(new OrderNavListener(this));

			webView = (WebView) findViewById(R.id.web);
			webView.clearCache(true);
			webView.clearHistory();
			webView.setDrawingCacheEnabled(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			// Example: member 7 with token t appends
			// Mall/WholeOrderList?MemID=7&MemToken=t&webview=webview to Conn.CCY_URL.
			webView.loadUrl(Conn.CCY_URL + "Mall/WholeOrderList?MemID=" + AccountManager.getLoginUser().getMem_ID() + "&MemToken=" + AccountManager.getLoginUser().getMem_token() + "&webview=webview");
			webView.addJavascriptInterface(this, "wbn");

			WebChromeClient ws = new OrderChromeClient(this);
			webView.setWebChromeClient(ws);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 网页调用，打开退货列表页面
	 */
	@JavascriptInterface
	public void ReturnGoodsList(int PayID, int ComId) {
		// Extra keys are case-sensitive. The page's ComId argument is stored under "ComID", so the
		// receiving screen has to read "PayID" and "ComID" with exactly this spelling.
		Bundle b = new Bundle();
		b.putInt("PayID", PayID);
		b.putInt("ComID", ComId);
		Intent i = new Intent();
		i.setClass(Left_grzx_qbdd.this, Left_grzx_ReturnGoodsList.class);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * 网页调用，打开商家详情页面
	 */
	@JavascriptInterface
	public void MallComInfo(int ComID) {
		try {
			Bundle b = new Bundle();
			b.putInt("ComID", ComID);
			Intent i = new Intent();
			i.setClass(Left_grzx_qbdd.this, SXSC_MallComInfo.class);
			i.putExtras(b);
			startActivity(i);
		} catch (Exception ex) {
			// A failed start is absorbed here, and the page receives no result from the call.
			ex.getMessage();
		}
	}

	/**
	 * 网页调用，打开退货页面
	 */
	@JavascriptInterface
	public void ReturnGoods(int PayID, int ComId, int drawTime) {
		Bundle b = new Bundle();
		b.putInt("PayID", PayID);
		b.putInt("ComID", ComId);
		// The third page argument is stored under the key "balance", so a reader has to ask for
		// "balance" to get the drawTime value.
		b.putInt("balance", drawTime);
		Intent i = new Intent();
		i.setClass(Left_grzx_qbdd.this, Left_grzx_ReturnGoods.class);
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * 网页调用，打开评价页面
	 */
	@JavascriptInterface
	public void Evaluate(int PayID) {
		try {
			Bundle b = new Bundle();
			// Only PayID is passed; the evaluation screen reads it back from its extras and puts
			// it in the page URL.
			b.putInt("PayID", PayID);
			Intent i = new Intent();
			i.setClass(Left_grzx_qbdd.this, Left_grzx_qbdd_pj.class);
			i.putExtras(b);
			startActivity(i);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	

	/** 
	 * 网页调用，令牌失效时的处理
	 */
	@JavascriptInterface
	public void TokenError() {
		// Delegates to the shared session helper, unlike the password screen, which clears data
		// and opens the login screen itself.
		AppSession.handleTokenError(Left_grzx_qbdd.this);
	}

	/** 
	 * 网页调用，提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String message) {
		Alert.Alert_QR(Left_grzx_qbdd.this, message);
	}

	/**
	 * 网页调用，弹出支付结果确认框
	 */
	@JavascriptInterface
	public void Alert_QX_QR(final int ordid) {
		// ordid is final so the Runnable can capture it, and the dialog is built on the UI thread
		// rather than the bridge thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The left button, "重新支付" (pay again), gets the order id so the retry listener
					// knows which order to pay. The right button, "支付成功" (payment succeeded), gets
					// only the dialog.
					CustomDialog ordConfirmDialog = new CustomDialog(Left_grzx_qbdd.this, "请确认支付结果", "重新支付", "支付成功");
					ordConfirmDialog.setLeftOnClickListener(new OrderPayRetryListener(Left_grzx_qbdd.this, ordid, ordConfirmDialog));
					ordConfirmDialog.setRightOnClickListener(new OrderPayCancelListener(Left_grzx_qbdd.this, ordConfirmDialog));
					ordConfirmDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
