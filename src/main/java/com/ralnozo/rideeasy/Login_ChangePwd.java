/*
 * Password reset page for one phone number, hosted in a WebView. It expects the extra "MPhone",
 * which Login_ForgetPwd.ChangePwd supplies, and loads the server's ChangePwd page with that number
 * in the query. Script on the page uses the "wbn" interface to show a dialog through
 * Alert.Alert_QR or to return to the login screen with LogOn.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.accounts.Login;

public class Login_ChangePwd extends BaseActivity {
	RelativeLayout backLayout;
	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_complete);
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is null if the activity is started without extras; the phone is appended to
		// the URL without encoding.
		String Mphone = bundle.getString("MPhone");
		backButton = (Button) findViewById(R.id.button1);
		backButton.setOnClickListener(clickListener);
		backLayout = (RelativeLayout) findViewById(R.id.leftlayout);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView myWebView = (WebView) findViewById(R.id.webView1);

		myWebView.getSettings().setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript

		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.loadUrl(Conn.CCY_URL + "Mall/ChangePwd?MPhone="
				+ Mphone);

		// 添加JS访问接口
		myWebView.addJavascriptInterface(this, "wbn");
		// Replaces the client set above; alerts keep the default handling.
		myWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 返回登录页
	@JavascriptInterface
	public void LogOn() {
		// Login here is the class imported from the accounts package. SINGLE_TOP with CLEAR_TOP
		// reuses a Login already on the back stack and finishes every activity above it, this one
		// included, instead of stacking a new copy.
		Intent intent = new Intent(this, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String s) {
		// Called from page script on a WebView thread with the dialog text.
		Alert.Alert_QR(this, s);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};
}
