/*
 * Shows the prize redemption page for one award, built from the extras the winnings screen passes,
 * and handles the page's callbacks. onCreate reads the award id, type, member id, award name and
 * phone, and places them in the page URL, with the two strings and the token encoded by
 * Uri.encode. The page can start a background DuijiangLoader under a progress dialog, show confirm
 * or success dialogs, or report a bad token. When a result for request_Code arrives with
 * RESULT_OK, onActivityResult passes its address id into the page's getEditId script.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 兑奖页面
 *
 */
public class Left_grzx_zjxx_dj extends BaseActivity {
	Button backButton;
	WebView webView;
	/**
	 * Assigned only in OpenLDgwtjsjAddList, so it stays null until the page first asks for a load.
	 */
	ProgressDialog loadingDialog;
	RelativeLayout navLayout;

	Handler handler = new DuijiangHandler(this);
	View.OnClickListener clickListener = new DuijiangClickListener(this);

	/**
	 * onActivityResult matches incoming results against this value; results carrying any other
	 * request code are ignored.
	 */
	public int request_Code = 1;

	String content = "";

	Handler loadHandler = new DuijiangLoadHandler(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duij);

		// 接收中奖信息页面传过来的参数
		Bundle b = super.getIntent().getExtras();
		// These keys match the ones the winnings screen writes: "ID", "Type", "MID", "Name" and
		// "Phone". A missing int key reads as 0.
		int SlrID = b.getInt("ID");
		int RstaurantType = b.getInt("Type");
		int MID = b.getInt("MID");
		String AwardName = b.getString("Name");
		String Phone = b.getString("Phone");

		// 标题栏按钮（返回）
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(clickListener);

		// 导航栏
		navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
		navLayout.setOnClickListener(new DuijiangNavListener(this));

		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		// Example: an award name "A B" is encoded as A%20B, so spaces or an & in the name, phone
		// or token cannot split the query; the three ints are appended as they are.
		webView.loadUrl(Conn.CCY_URL + "Drawer/AppDuijiangMessage?SLR_ID=" + SlrID + "&SLR_Type=" + RstaurantType + "&SA_AwardName=" + Uri.encode(AwardName) + "&MID=" + MID + "&Phone=" + Uri.encode(Phone) + "&MemToken=" + Uri.encode(AccountManager.getLoginUser().getMem_token()) + "&webview=webview");
		webView.addJavascriptInterface(this, "wbn");

		WebChromeClient ws = new DuijiangChromeClient(this);
		webView.setWebChromeClient(ws);
	}

	/** 
	 * 网页调用，令牌失效时的处理
	 */
	@JavascriptInterface
	public void TokenError() {
		AppSession.handleTokenError(Left_grzx_zjxx_dj.this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/** 
	 * 网页调用，显示加载框并在后台线程中加载
	 */
	@JavascriptInterface
	public void OpenLDgwtjsjAddList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The progress dialog is shown on the UI thread before the loader thread
					// starts. The loader receives this activity and can reach loadingDialog
					// through it.
					loadingDialog = ProgressDialog.show(Left_grzx_zjxx_dj.this, "请等待", "数据加载中……");
					loadingDialog.show();

					Thread t = new Thread(new DuijiangLoader(Left_grzx_zjxx_dj.this));
					t.start();
				} catch (Exception ex) {
					ex.getMessage();
					loadingDialog.dismiss();
				}
			}
		});
	}

	/** 
	 * 接收返回的fhid并传给网页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == request_Code && resultCode == RESULT_OK) {
			// Example: an addressId extra of 17 runs javascript:getEditId(17); a result without
			// that extra passes -1 instead.
			int fhid = intent.getIntExtra("addressId", -1);
			webView.loadUrl("javascript:getEditId(" + fhid + ")");
		}
	}

	/** 
	 * 网页调用，提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String message) {
		Alert.Alert_QR(Left_grzx_zjxx_dj.this, message);
	}
	
	/** 
	 * 网页调用，提交成功提示框
	 */
	@JavascriptInterface
	public void AppWinningMessage(int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog reads "提交成功!" (submitted successfully). Only the left "关闭"
					// (close) button gets a listener, which receives this activity and the dialog.
					CustomDialog ordConfirmDialog = new CustomDialog(Left_grzx_zjxx_dj.this, "提交成功!", "关闭", "支付成功");
					ordConfirmDialog.setLeftOnClickListener(new DuijiangSubmitListener(Left_grzx_zjxx_dj.this, ordConfirmDialog));
					ordConfirmDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
