/*
 * Hosts the data-purchase web page and connects it to several payment paths. onCreate checks
 * access and creates the WeChat API and WxPayHelper. It registers one payCallback with the static
 * WXPayEntryActivity and with PaymentHelper, then loads the page with the member ID, phone and
 * token. The page calls the @JavascriptInterface methods through "wbn". The AP, WP and UP entries
 * record payType 0, 1 or 2 and start the matching payment, on a new thread for WP and AP. Other
 * entries show dialogs on the UI thread. Results come back through onActivityResult; onDestroy
 * clears the static callback.
 */
package com.ralnozo.yyt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.PayCallback;
import com.ralnozo.bll.PaymentHelper;
import com.ralnozo.bll.UploadHelper;
import com.ralnozo.bll.WxPayHelper;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.wxapi.WXPayEntryActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class YytBuyFlows extends BaseActivity {

	Button actionButton;
	RelativeLayout flowLayout;
	WebView webView;
	String phoneNumber;
	String payId;
	String flowsId;
	PaymentHelper paymentHelper;
	WxPayHelper wxPayHelper;
	private IWXAPI wxApi;
	String payInfo;
	String payStatus;
	int payType = 0;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyt_buy_flows);
		if (!checkAccess()) {
			finish();
			return;
		}

		wxApi = WXAPIFactory.createWXAPI(YytBuyFlows.this,
				"YOUR_WECHAT_APP_ID");
		wxPayHelper = new WxPayHelper(this, wxApi);

		// The callback is stored statically, so onDestroy resets it to null and the finished
		// activity is no longer reachable through it.
		WXPayEntryActivity.setPayCallback(payCallback);

		paymentHelper = new PaymentHelper(this);
		paymentHelper.setPayCallback(payCallback);

		((TextView)findViewById(R.id.ActionbarTitle)).setText("流量购买");
		
		final String memberPhone = AccountManager.getLoginUser()
				.getMen_Phone();

		
		actionButton = (Button) findViewById(R.id.actionbar_button);
		actionButton.setOnClickListener(buttonClickListener);

		flowLayout = (RelativeLayout) findViewById(R.id.sj_item8);
		flowLayout.setOnClickListener(new BuyFlowsLayoutClickListener(this));

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		// The phone and token are escaped with Uri.encode, the member ID is numeric, and
		// "&webview=webview" is always appended.
		webView.loadUrl(Conn.CCY_URL + "Mall/BuyFlows?MemID="
				+ AccountManager.getLoginUser().getMem_ID() + "&MPhone="
				+ Uri.encode(memberPhone) + "&MemToken="
				+ Uri.encode(AccountManager.getLoginUser().getMem_token())+"&webview=webview");

		// Only methods annotated @JavascriptInterface are exposed to the page under "wbn".
		webView.addJavascriptInterface(this, "wbn");
		webView.setWebChromeClient(new BuyFlowsChromeClient(this));
	}

	@Override
	protected void onDestroy()
	{
		WXPayEntryActivity.setPayCallback((PayCallback) null);
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Login is checked on every onStart, so if the user logged out while away, the screen
		// closes on return.
		if (!checkLogin()) finish();
	}

	@JavascriptInterface
	public void TokenError() {
		// The page calls this when the server rejects the token; AppSession decides how to handle
		// it.
		AppSession.handleTokenError(this);
	}

	View.OnClickListener buttonClickListener = new BuyFlowsActionBarClickListener(this);

	Handler handler = new BuyFlowsHandler(this);

	final void showPaySuccessDialog() {
		try {
			CustomDialog confirmView = new CustomDialog(this,
					"支付成功\n购买所得流量将发放至流量钱包", "确认", "");
			confirmView
					.setLeftOnClickListener(new PaySuccessClickListener(this, confirmView));
			confirmView.setOnCancelListener(new PaySuccessCancelListener(
					this, confirmView));
			confirmView.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void showPayFailDialog() {
		try {
			CustomDialog confirmView = new CustomDialog(this, "支付失败",
					"重新支付", "关闭");
			confirmView
					.setLeftOnClickListener(new PayRetryClickListener(this, confirmView));
			confirmView
					.setRightOnClickListener(new PayFailCloseClickListener(this, confirmView));
			confirmView.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@JavascriptInterface
	public void OpenKjPaymentView(String flowPhone, int payID, int flowsID) {
		Intent i = new Intent(YytBuyFlows.this,
				BuyFlowsByWoPlus.class);
		i.putExtra("flowPhone", flowPhone);
		i.putExtra("payID", payID);
		i.putExtra("flowsID", flowsID);
		// Request code 1 lets onActivityResult tell this launch apart from the payment SDK
		// results.
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// When the WoPlus screen returns OK, this screen closes too; other result codes for
			// request 1 keep it open.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK)
					finish();
			} else {
				if (data == null) {
					return;
				}
				// If the extras or "pay_result" are missing, the lookup or comparison throws, and
				// the catch below prints it.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					// 支付成功后，extra传回支付接口支付成功状态.
					showPaySuccessDialog();
				} else if (str.equalsIgnoreCase("fail")) {
					// "fail" and "cancel" both show the retry dialog; any other value shows
					// nothing.
					showPayFailDialog();
				} else if (str.equalsIgnoreCase("cancel")) {
					showPayFailDialog();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String msg) {
		Alert.Alert_QR(this,msg);
	}

	@JavascriptInterface
	public void Alert_QX_QR(final int payType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CustomDialog confirmView = new CustomDialog(YytBuyFlows.this,
							"请确认支付结果\n购买所得流量将发放至流量钱包", "重新支付", "支付成功");
					confirmView
							.setLeftOnClickListener(new PayAgainClickListener(YytBuyFlows.this, payType, confirmView));
					confirmView
							.setRightOnClickListener(new PayConfirmedClickListener(YytBuyFlows.this, confirmView));
					confirmView.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void Alert_QX_QR_Confirm(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CustomDialog confirmView = new CustomDialog(YytBuyFlows.this, msg, "确认",
							"取消");
					confirmView
							.setLeftOnClickListener(new ConfirmOkClickListener(YytBuyFlows.this, confirmView));
					confirmView
							.setRightOnClickListener(new ConfirmCancelClickListener(YytBuyFlows.this, confirmView));
					confirmView.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void Alert_QX_QR_WP(final String jsonStr) {
		// payType records the payment path: 1 here, 0 for AP and 2 for UP.
		payType = 1;
		Thread t = new Thread(new WxPayRunnable(this,
				jsonStr));
		t.start();
	}

	@JavascriptInterface
	public void Alert_QX_QR_AP(final String jsonStr) {
		payType = 0;
		Thread t = new Thread(new AliPayRunnable(this, jsonStr));
		t.start();
	}

	@JavascriptInterface
	public void Alert_QX_QR_UP(String jsonStr) {
		payType = 2;
		// Surrounding whitespace is trimmed and the result kept in payInfo; unlike WP and AP, this
		// payment starts directly on the bridge thread.
		payInfo = jsonStr.trim();
		new UploadHelper(this).pay(payInfo);
	}

		/**
		 * This is set when the object is created, so it is non-null when onCreate registers it
		 * with both payment helpers.
		 */
		PayCallback payCallback = new BuyFlowsPayCallback(this);

}
