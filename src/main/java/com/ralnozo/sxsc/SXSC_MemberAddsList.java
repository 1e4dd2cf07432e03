/*
 * Hosts a web page listing a member's addresses in a WebView and exposes this activity to the
 * page's scripts as "wbn". onCreate reads MemId and Coords from the starting intent, builds the
 * page URL with the logged-in user's token, and loads it. The page then calls back into the
 * JavascriptInterface methods to refresh the token, open a payment screen, show confirm dialogs,
 * or remove cart entries from shared preferences. Work that touches views is posted to the UI
 * thread. A result from an activity launched with request_Code is pushed back into the page
 * through getEditId.
 */
package com.ralnozo.sxsc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

public class SXSC_MemberAddsList extends BaseActivity {
	Button addButton;
	WebView webView;
	ProgressDialog progressDialog;
	RelativeLayout rootLayout;
	Handler tokenHandler = new MemberAddsListTokenHandler(this);
	View.OnClickListener clickListener = new MemberAddsListClickListener(this);
	/**
	 * Results are forwarded to the page only when they come back with this request code; see
	 * onActivityResult.
	 */
	public int request_Code = 1;
	String resultText = "";
	Handler editHandler = new MemberAddsListEditHandler(this);

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int memId;
		String coords;
		setContentView(R.layout.sxsc_memberaddslist);
		Bundle bundle = this.getIntent().getExtras();
		// getExtras must be non-null or this line throws; a missing MemId becomes 0.
		memId = bundle.getInt("MemId");
		coords = bundle.getString("Coords");
		addButton = (Button) findViewById(R.id.btnAdd);
		addButton.setOnClickListener(clickListener);

		rootLayout = (RelativeLayout) findViewById(R.id.SXSCMemberAddsListRootLayout);
		rootLayout.setOnClickListener(new MemberAddsListRootClickListener(this));
		webView = (WebView) findViewById(R.id.SXSCMemberAddsListWebView);

		webView.getSettings().setJavaScriptEnabled(true);				
		webView.clearCache(true);				
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebChromeClient(new WebChromeClient());

		// Coords and the token are appended without URL encoding, so they must already be
		// query-safe; webview=webview is sent as a fixed flag.
		webView.loadUrl(Conn.CCY_URL + "Mall/MemberAddsList?MemId=" + memId + "&Coords=" + coords + "&MemToken="
				+ AccountManager.getLoginUser().getMem_token() + "&webview=webview");

		// page scripts reach this activity's public methods through "wbn"
		webView.addJavascriptInterface(this, "wbn");

		webView.setWebChromeClient(new MemberAddsListChromeClient(this));
	}

	@JavascriptInterface
	public void TokenError() {
		AppSession.handleTokenError(this);
	}

	@JavascriptInterface
	public void MemToken() {
		// Bridge methods are called off the main thread, so the script call into the WebView is
		// posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the current token to the page's DoSubPayOrderToken function as a
				// single-quoted string argument.
				webView.loadUrl("javascript: DoSubPayOrderToken('" + AccountManager.getLoginUser().getMem_token() + "')");

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@JavascriptInterface
	public void PaymentView(int payID) {
		try {
			// Starts SXSC_PaymentView with the PayID the page supplies; any failure while starting
			// it is caught and dropped.
			Bundle bundle = new Bundle();
			bundle.putInt("PayID", payID);
			Intent intent = new Intent();
			intent.setClass(SXSC_MemberAddsList.this, com.ralnozo.sxsc.SXSC_PaymentView.class);
			intent.putExtras(bundle);
			SXSC_MemberAddsList.this.startActivity(intent);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@JavascriptInterface
	public void EditAddsAdr() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog stays up while MemberAddsListEditRunnable runs on a separate
					// thread; if this setup throws, the dialog is dismissed here.
					progressDialog = ProgressDialog.show(SXSC_MemberAddsList.this, "请等待", "数据加载中……");
					progressDialog.show();
					new Thread(new MemberAddsListEditRunnable(SXSC_MemberAddsList.this)).start();
				} catch (Exception e) {
					e.getMessage();
					progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request_Code is handled; a missing fhid extra reaches the page
		// as -1.
		if (requestCode == request_Code && resultCode == Activity.RESULT_OK) {
			int returnValue = data.getIntExtra("fhid", -1);
			webView.loadUrl("javascript:getEditId(" + returnValue + ")");
		}
	}

	/**
	 * 清除购物车商品
	 * 
	 * @param cartId
	 */
	@JavascriptInterface
	public void ClearScart(String cartId) {
		// gwc_text holds comma-separated entries whose part before the first underscore is a cart
		// id, and each id in cartId drops its matching entries. For example, with stored
		// "3_2,5_1,7_4" and cartId "5,3", the first pass leaves "3_2,7_4" and the second leaves
		// "7_4", which is written back. Any exception is swallowed and nothing is saved.
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
			String temp = sharedPreferences.getString("gwc_text", "");

			String[] temps = temp.split(",");
			String[] cartids = cartId.split(",");
			String tgwc = "";

			for (int i = 0; i < cartids.length; i++) {
				tgwc = "";
				for (int j = 0; j < temps.length; j++) {
					if (!temps[j].split("_")[0].equals(cartids[i])) {
						tgwc += temps[j] + ",";
					}
				}
				if (temps.equals( "")) {
					break;
				}
				// The filtered list becomes the input for the next cart id; an empty result leaves
				// temps as it was.
				if (!tgwc.equals("")) {
					temps = tgwc.substring(0, tgwc.length() - 1).split(",");
				}
			}
			// Strips the trailing comma that the loop appends after each kept entry.
			if (tgwc.equals( ""))
				tgwc = "";
			else
				tgwc = tgwc.substring(0, tgwc.length() - 1);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("gwc_text", tgwc);
			editor.commit();
		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String contents) {

		// Delegates straight to Alert.Alert_QR without switching to the UI thread.
		Alert.Alert_QR(this, contents);
	}

	@JavascriptInterface
	public void Alert_QX_QR(final int payid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The left button carries payid into MemberAddsListRepayListener and the right
					// one uses MemberAddsListPaySuccessListener; both receive the dialog so they
					// can close it.
					final CustomDialog dialog = new CustomDialog(SXSC_MemberAddsList.this, "请确认支付结果", "重新支付", "支付成功");

					dialog.setLeftOnClickListener(new MemberAddsListRepayListener(SXSC_MemberAddsList.this, payid, dialog));

					dialog.setRightOnClickListener(new MemberAddsListPaySuccessListener(SXSC_MemberAddsList.this, dialog));

					dialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@JavascriptInterface
	public void Alert_QX_QR_Confirm(final String contents) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The page's text becomes the dialog message; exceptions while building or
					// showing it are printed, not rethrown.
					final CustomDialog dialog = new CustomDialog(SXSC_MemberAddsList.this, contents, "确认", "取消");
					dialog.setLeftOnClickListener(new MemberAddsListConfirmListener(SXSC_MemberAddsList.this, dialog));

					dialog.setRightOnClickListener(new MemberAddsListCancelListener(SXSC_MemberAddsList.this, dialog));
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
