/*
 * Activity where the user writes a review, opened for a result by DZHY_StoreEvaluate with the same
 * "Type", "ID" and "Name" extras and the same layout. It loads the submission page and registers
 * itself as "wbn". The page asks for the member ID, and the activity answers by calling the page's
 * SubEvaluate function. When the page calls StoreEvaluate, a thank-you dialog appears, and closing
 * it returns RESULT_OK so the parent reloads its review list.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.annotation.SuppressLint;
import android.net.Uri;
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
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * 商家评论
 */
public class DZHY_StoreSubEvaluate extends BaseActivity {
	WebView webview;
	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout4_dzhy_storeevaluate);
		Bundle bundle = getIntent().getExtras();
		// These are locals because this screen never rebuilds the URL after onCreate.
		int ID = bundle.getInt("ID");
		String Name = bundle.getString("Name");
		int Type = bundle.getInt("Type");
		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) this.findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		webview = (WebView) this.findViewById(R.id.webView1);
		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// The submission page takes the same three query parameters as the review list page, and
		// only Name is URL-encoded.
		webview.loadUrl(Conn.CCY_URL+"Mall/StoreSubEvaluate?type="+Type+"&ID="+ID+"&Name="+Uri.encode(Name));
		webview.addJavascriptInterface(this, "wbn");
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
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@JavascriptInterface
	public void GetEvaluateMemID(){
		runOnUiThread(new Runnable() {
			public void run() {
				webview.loadUrl("javascript: SubEvaluate("+AccountManager.getLoginUser().getMem_ID()+")");
			}
		});
	}
	
	@JavascriptInterface
	public void StoreEvaluate(int Type,String Name,int ID){
		//Type=1,ID商家ID，Name商家名称
		runOnUiThread(new Runnable() {
			public void run() {
		try {
			final CustomDialog customDialog = new CustomDialog(DZHY_StoreSubEvaluate.this, "感谢您的评价！",
					"关闭", "");
			customDialog.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result is set before finish so that DZHY_StoreEvaluate receives
					// RESULT_OK and reloads its page. Any failure while dismissing the dialog
					// after finish is only logged.
					setResult(RESULT_OK);
					finish();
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
	
	/**
	 * Same overlay handler as in DZHY_StoreEvaluate: 0 shows the overlay, 1 hides it, and only 1
	 * is sent here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (message.what) {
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
			super.handleMessage(message);
		}
	};
	/**
	 * Leaving by the back button sets no result, so the parent page is not reloaded.
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@JavascriptInterface
	public void Alert_QX_QR_A(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Alert.Alert_QR(DZHY_StoreSubEvaluate.this,text);
			}
		});
	}
}
