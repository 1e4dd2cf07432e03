/*
 * Hosts the data-transfer web page, reusing the purchase layout under the title "流量转赠". It loads
 * the GiveFlows page for the current member ID and exposes itself as "wbn". Most bridge methods
 * show a CustomDialog on the UI thread, with listeners built from this activity and the dialog.
 * OpenKjPaymentView opens BuyFlowsByWoPlus, and any RESULT_OK that comes back closes this screen.
 * A global layout listener is attached to the root view.
 */
package com.ralnozo.yyt;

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

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

public class YytGiveFlows extends BaseActivity {

	Button giveButton;
	RelativeLayout flowLayout;
	WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate does no access or login check; login is only checked in onStart.
		setContentView(R.layout.yyt_buy_flows);

		((TextView)findViewById(R.id.ActionbarTitle)).setText("流量转赠");
		
		giveButton = (Button) findViewById(R.id.actionbar_button);
		giveButton.setOnClickListener(giveClickListener);

		flowLayout = (RelativeLayout) findViewById(R.id.sj_item8);
		flowLayout.setOnClickListener(new GiveFlowsLayoutClickListener(this));

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		// Only the member ID is sent; no phone or token is added to this URL.
		webView.loadUrl(Conn.CCY_URL + "Mall/GiveFlows?MemID=" + AccountManager.getLoginUser().getMem_ID());
		webView.addJavascriptInterface(this, "wbn");
		// This replaces the plain WebChromeClient set above.
		webView.setWebChromeClient(new GiveFlowsChromeClient(this));
		
		final RelativeLayout rootView=(RelativeLayout)findViewById(R.id.viewContentMain);
		// An OnGlobalLayoutListener fires after every layout pass of the view tree, not only once,
		// and it is not removed here.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GiveFlowsLayoutListener(this,rootView));
	}

	
	@JavascriptInterface
	public void TokenError() {
		AppSession.handleTokenError(this);
	}
	
	View.OnClickListener giveClickListener = new GiveFlowsActionBarClickListener(this);

	@Override
	protected void onStart() {
		super.onStart();
		// Login is rechecked on every onStart, so the screen closes if the user is logged out.
		if (!checkLogin()) finish();
	}

	@JavascriptInterface
	public void OpenKjPaymentView(String flowPhone, int payID, int flowsID) {
		Intent i = new Intent(YytGiveFlows.this,
				BuyFlowsByWoPlus.class);
		i.putExtra("flowPhone", flowPhone);
		i.putExtra("payID", payID);
		i.putExtra("flowsID", flowsID);
		// Request code 1 is given, but onActivityResult below does not check it.
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity returning RESULT_OK closes this screen; other result codes leave it
		// open.
		if (resultCode == RESULT_OK) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler handler = new GiveFlowsHandler(this);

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
					CustomDialog confirmView = new CustomDialog(YytGiveFlows.this,
							"请确认支付结果", "重新支付", "支付成功");
					confirmView
							.setLeftOnClickListener(new GivePayAgainClickListener(YytGiveFlows.this, payType, confirmView));
					confirmView
							.setRightOnClickListener(new GivePayConfirmedClickListener(YytGiveFlows.this, confirmView));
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
					CustomDialog confirmView = new CustomDialog(YytGiveFlows.this, msg, "确认",
							"取消");
					confirmView
							.setLeftOnClickListener(new GiveConfirmOkClickListener(YytGiveFlows.this, confirmView));
					confirmView
							.setRightOnClickListener(new GiveConfirmCancelClickListener(YytGiveFlows.this, confirmView));
					confirmView.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void Alert_QX_QR_OK(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CustomDialog confirmView = new CustomDialog(YytGiveFlows.this, msg, "确认", "取消");
					confirmView
							.setLeftOnClickListener(new GiveOkClickListener(YytGiveFlows.this, confirmView));
					// Only the left button gets a click listener; cancelling the dialog runs
					// GiveOkCancelListener.
					confirmView.setOnCancelListener(new GiveOkCancelListener(YytGiveFlows.this));
					confirmView.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void Alert_QX_QR_Buy(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CustomDialog confirmView = new CustomDialog(YytGiveFlows.this, msg, "确定",
							"取消");
					// Only the left button gets a listener, and no cancel listener is set for this
					// dialog.
					confirmView
							.setLeftOnClickListener(new GiveBuyClickListener(YytGiveFlows.this, confirmView));
					confirmView.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

}
