/*
 * Hosts the server's change-password page in a WebView for the logged-in member and answers the
 * page's bridge calls. When checkLogin fails, onCreate calls finish and skips all view and WebView
 * setup. Otherwise the page URL carries the member ID and token as query parameters, and the
 * activity is exposed to scripts as "wbn". Through the bridge, the page can report a bad token
 * (which clears local data and opens the login screen), show a one-button dialog through Login, or
 * show a confirm prompt through Alert_QX_QR_A.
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

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.accounts.Login;

/**
 * 修改密码
 *
 */
public class Left_grzx_password extends BaseActivity {
	Button backButton;
	RelativeLayout navLayout;

	Handler handler = new PasswordHandler(this);
	View.OnClickListener clickListener = new PasswordClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		
		// The login check has to come first, because the else branch reads
		// AccountManager.getLoginUser() to build the URL.
		if (!checkLogin()) {
			finish();
		} else {
			// 标题栏按钮（返回）
			backButton = (Button) findViewById(R.id.back_btn);
			backButton.setOnClickListener(clickListener);

			// 导航栏
			navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
			navLayout.setOnClickListener(new PasswordNavListener(this));

			WebView wb = (WebView) findViewById(R.id.web);
			wb.clearCache(true);
			wb.clearHistory();
			wb.setDrawingCacheEnabled(false);
			wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wb.getSettings().setJavaScriptEnabled(true);
			wb.setWebChromeClient(new WebChromeClient());
			// Example: member 42 with token abc appends
			// Drawer/AppEditPassWord?Mid=42&MemToken=abc&webview=webview to Conn.CCY_URL.
			wb.loadUrl(Conn.CCY_URL + "Drawer/AppEditPassWord?Mid=" + AccountManager.getLoginUser().getMem_ID() + "&MemToken=" + AccountManager.getLoginUser().getMem_token() + "&webview=webview");
			wb.addJavascriptInterface(this, "wbn");

			WebChromeClient ws = new PasswordChromeClient(this);
			wb.setWebChromeClient(ws);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	/** 
	 * 网页调用，令牌失效时注销并返回登录页面
	 */
	@JavascriptInterface
	public void TokenError() {
		// Runs directly on the bridge thread, unlike Login, which posts its work to the UI thread.
		returnToLogin();
	}
	
	/** 
	 * 网页调用，弹出提示对话框
	 */
	@JavascriptInterface
	public void Login(final String message) {
		// Bridge calls arrive off the UI thread, so the dialog is built inside runOnUiThread. The
		// message text comes straight from the page.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog has one "关闭" (close) label and an empty second label. Both a
					// button press and a cancel are routed to listeners that receive this activity
					// and the dialog.
					CustomDialog ordConfirmDialog = new CustomDialog(Left_grzx_password.this, message,
							"关闭", "");
					ordConfirmDialog
							.setLeftOnClickListener(new PasswordLoginConfirmListener(Left_grzx_password.this, ordConfirmDialog));
					ordConfirmDialog
							.setOnCancelListener(new PasswordLoginCancelListener(Left_grzx_password.this, ordConfirmDialog));
					ordConfirmDialog.show();
				} catch (Exception e) {
					// A failure while building or showing the dialog is only printed, and the page
					// gets no signal back.
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 
	 * 网页调用，提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String message) {
		Alert.Alert_QR(Left_grzx_password.this, message);
	}
	
	/** 
	 * 注销并返回登录页面
	 */
	final void returnToLogin() {
		try {
			// Local data is cleared before the login screen starts, and finish removes this screen
			// so the back button cannot return to the old session.
			clearAllData(Left_grzx_password.this);
			startActivity(new Intent(Left_grzx_password.this, Login.class));
			finish();
		} catch (Exception ex) {
			// If clearing the data throws, the login screen is not started and this screen stays
			// open.
			ex.printStackTrace();
		}
	}
}
