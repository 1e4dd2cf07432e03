/*
 * Shows a server-hosted password change page in a WebView, passing the member ID and token from
 * AccountManager in the query string. The page calls back into this activity through the
 * JavaScript object named wbn. Login shows a dialog, and leaving that dialog clears local data and
 * opens the login screen; Alert_QX_QR_A shows an alert. A loading overlay covers the page until
 * the WebView reports full progress, which reaches the view through the handler.
 */
package com.ralnozo.rideeasy.accounts;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

public class ChangePassword extends BaseActivity {

	Button btn_left;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the overlay hides it, so the user is not stuck behind it if progress
				// never reaches 100.
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		WebView webview = (WebView) findViewById(R.id.webView1);
		// Cache and history are cleared and caching turned off, so each visit fetches the page
		// afresh for the current token.
		webview.clearCache(true);
		webview.clearHistory();

		webview.setDrawingCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.CCY_URL + "Drawer/AppEditPassWord?Mid=" + AccountManager.getLoginUser().getMem_ID() + "&MemToken="
				+ AccountManager.getLoginUser().getMem_token() + "&webview=webview");

		webview.addJavascriptInterface(this, "wbn");
		// This client replaces the plain WebChromeClient set above; at 100 percent it sends
		// message 1 to the handler, which hides the overlay.
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}

				super.onProgressChanged(view, newProgress);
			}
		});

	}

	@JavascriptInterface
	public void Login(final String text) {
		// Methods called from JavaScript run on a WebView background thread, not the UI thread, so
		// building and showing the dialog is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					final CustomDialog customDialog = new CustomDialog(ChangePassword.this, text, "关闭", "");
					// The close button and a cancel through the back key or an outside tap both
					// call clearAndLogin, so either way of leaving the dialog ends in the same
					// sign-out path.
					customDialog.setLeftOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearAndLogin();
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							clearAndLogin();
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					customDialog.show();

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(final String text) {
		Alert.Alert_QR(ChangePassword.this, text);
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();// 结束Activity&从栈中移除该Activity
		}
	};
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may change view visibility; message 0 shows the overlay and message 1 hides it.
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
		};
	};

	/**
	 * Starts the login screen and then finishes this one after clearAllData, so the back key does
	 * not return here.
	 */
	private void clearAndLogin() {
		try {
			clearAllData(this);
			startActivity(new Intent(this, Login.class));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void TokenError() {
		clearAndLogin();
	}
}
