package com.ralnozo.yyt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.util.ConfirmDialog;

public class YytGiveFlows extends BaseActivity {

	Button giveButton;
	RelativeLayout flowLayout;
	WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		webView.loadUrl(AppSession.serverUrl + "/Mall/GiveFlows?MemID=" + AppSession.getMember().getId());
		webView.addJavascriptInterface(this, "wbn");
		webView.setWebChromeClient(new GiveFlowsChromeClient(this));
		
		final RelativeLayout rootView=(RelativeLayout)findViewById(R.id.viewContentMain);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GiveFlowsLayoutListener(this,rootView));
	}

	
	public void TokenError() {
		AppSession.handleTokenError(this);
	}
	
	View.OnClickListener giveClickListener = new GiveFlowsActionBarClickListener(this);

	@Override
	protected void onStart() {
		super.onStart();
		AppSession.checkSession(this);
	}

	public void OpenKjPaymentView(String flowPhone, int payID, int flowsID) {
		Intent i = new Intent(YytGiveFlows.this,
				BuyFlowsByWoPlus.class);
		i.putExtra("flowPhone", flowPhone);
		i.putExtra("payID", payID);
		i.putExtra("flowsID", flowsID);
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler handler = new GiveFlowsHandler(this);

	public void Alert_QX_QR_A(String msg) {
		AlertHelper.show(this,msg);
	}

	public void Alert_QX_QR(int payType) {
		try {
			ConfirmDialog confirmView = new ConfirmDialog(this,
					"请确认支付结果", "重新支付", "支付成功");
			confirmView
					.setOkClickListener(new GivePayAgainClickListener(this, payType, confirmView));
			confirmView
					.setCancelClickListener(new GivePayConfirmedClickListener(this, confirmView));
			confirmView.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void Alert_QX_QR_Confirm(String msg) {
		try {
			ConfirmDialog confirmView = new ConfirmDialog(this, msg, "确认",
					"取消");
			confirmView
					.setOkClickListener(new GiveConfirmOkClickListener(this, confirmView));
			confirmView
					.setCancelClickListener(new GiveConfirmCancelClickListener(this, confirmView));
			confirmView.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void Alert_QX_QR_OK(String msg) {
		try {
			ConfirmDialog confirmView = new ConfirmDialog(this, msg, "确认", "取消");
			confirmView
					.setOkClickListener(new GiveOkClickListener(this, confirmView));
			confirmView.setOnCancelListener(new GiveOkCancelListener(this));
			confirmView.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void Alert_QX_QR_Buy(String msg) {
		try {
			ConfirmDialog confirmView = new ConfirmDialog(this, msg, "确定",
					"取消");
			confirmView
					.setOkClickListener(new GiveBuyClickListener(this, confirmView));
			confirmView.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
