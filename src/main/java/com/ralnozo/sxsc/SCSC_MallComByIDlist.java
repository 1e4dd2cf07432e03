/*
 * Hosts the mall settlement web page and serves as its JavaScript bridge under the name "wbn".
 * onCreate loads the page for the product ids and member passed in, then registers one
 * PayResultCallback with both the WeChat entry activity and PaymentHelper. Page scripts call the
 * annotated methods on a WebView background thread, so dialog work is posted with runOnUiThread
 * and payment work runs on new threads, with payType recording the chosen channel. Results return
 * through the callback, the handlers or onActivityResult, which either sends an edited address
 * back into the page or shows the success or failure dialog.
 */
package com.ralnozo.sxsc;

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
import com.ralnozo.bll.PayCallback;
import com.ralnozo.bll.PaymentHelper;
import com.ralnozo.bll.UploadHelper;
import com.ralnozo.bll.WxPayHelper;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.wxapi.WXPayEntryActivity;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SCSC_MallComByIDlist extends BaseActivity {

	WxPayHelper wxPayHelper;
	WebView webView;
	Button payButton;
	PaymentHelper paymentHelper;
	RelativeLayout backLayout;
	/**
	 * Created with the instance, so it exists before onCreate registers it in two places.
	 */
	PayCallback payResultCallback=new PayResultCallback(this);
	
	// 微信支付 --------------------
	private IWXAPI wxApi;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903131);
		
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxPayHelper=new WxPayHelper(this, wxApi);
		
		
		// The callback holder is static; onDestroy sets it back to null so it does not keep a
		// finished activity.
		WXPayEntryActivity.setPayCallback(payResultCallback);
		paymentHelper=new PaymentHelper(this);
		paymentHelper.setPayCallback(payResultCallback);		
		// Needs extras carrying MemID and ComIDs, the keys that SXSC_MallComInfo.MallComByIDlist
		// fills. Without extras, getExtras returns null and the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		int memid = bundle.getInt("MemID");
		String comIDs = bundle.getString("ComIDs");
		
		payButton = (Button) findViewById(R.id.btnFunction);
		payButton.setOnClickListener(clickListener);
		backLayout=(RelativeLayout)findViewById(R.id.BackLayout);
		backLayout.setOnClickListener(new SettlementLayoutClickListener(this));
		
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());

		// The logged-in user's member token is sent in the query. The plain chrome client set
		// above is replaced two lines below.
		webView.loadUrl(Conn.CCY_URL + "Mall/Settlement?IDs="+comIDs+"&MemID="+memid+"&MemToken="+AccountManager.getLoginUser().getMem_token()+"&webview=webview");
		webView.addJavascriptInterface(this, "wbn");
		webView.setWebChromeClient(new SettlementChromeClient(this));
	}

	@Override
	protected void onDestroy() {
		WXPayEntryActivity.setPayCallback(null);
		super.onDestroy();
	}

	
	Handler payHandler = new SettlementPayHandler(this);

	/**
	 * 显示支付成功弹出窗口
	 */
	final void showPaySuccessDialog(){
		try{				
			CustomDialog confirmDialog=new CustomDialog(SCSC_MallComByIDlist.this, "支付成功！", "确认", "");
			// The cancel listener covers dismissal by the back key, which bypasses the confirm
			// button.
			confirmDialog.setLeftOnClickListener(new PaySuccessConfirmListener(this, confirmDialog));
			confirmDialog.setOnCancelListener(new PaySuccessCancelListener(this));
			confirmDialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示支付失败对话框
	 */
	final void showPayFailDialog(){
		try{
			// The left button retries the payment and the right button closes the dialog.
			CustomDialog confirmDialog=new CustomDialog(this, "支付失败", "重新支付", "关闭");
			confirmDialog.setLeftOnClickListener(new PayFailRetryListener(this, confirmDialog));
			confirmDialog.setRightOnClickListener(new PayFailCloseListener(this, confirmDialog));
			confirmDialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	View.OnClickListener clickListener = new SettlementClickListener(this);

	/**
	 * Besides the two values the trailing comment names, Alert_QX_QR_UP sets 2.
	 */
	int payType = 0; // 0 支付宝，1 微信

	String pendingOrderId;
	String pendingCoords;
	String pendingComIds;
	String pendingMemToken;

	String pendingAddress;
	
	@JavascriptInterface
	public void TokenError(){

		// Passes an expired-token report from the page to the shared session handler.
		AppSession.handleTokenError(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@JavascriptInterface
	public void Alert_QX_QR_WP(String payInfo) {
		// payType is written before the thread starts, so code that reacts to the result can read
		// the channel.
		payType = 1; // 微信
		// Bridge calls arrive off the UI thread; the payment request gets its own thread so the
		// bridge call returns at once.
		new Thread(new WxPayRunnable(this, payInfo)).start();
	}

	/**
	 * 调用支付宝
	 */
	@JavascriptInterface
	public void Alert_QX_QR_AP(String payInfo) {
		payType = 0; // 支付宝
		new Thread(new AliPayRunnable(this, payInfo)).start();

				
	}

	@JavascriptInterface
	public void MemberAddsList(String Coord)

	{

		try {
			// Without a login the address list is not opened; the user is sent to the login screen
			// instead.
			if (AccountManager.isLogin())
			{

				Bundle bundle = new Bundle();
				int memid=AccountManager.getLoginUser().getMem_ID();
	
				// The key here is "MemId", not the "MemID" this activity reads from its own
				// extras.
				bundle.putInt("MemId", memid);
				bundle.putString("Coords", Coord);
				Intent intent = new Intent();
				intent.setClass(this, SXSC_MemberAddsList.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else
	
			{
				Intent intent =new Intent(this,Login.class);
				startActivity(intent);
			}
		} catch (Exception ex) {
			// Exceptions are swallowed and nothing is shown to the user.
			ex.getMessage();

		}

	}
	
	@JavascriptInterface
	public void back()
	{
		finish();
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String mes){
		Alert.Alert_QR(this, mes);
	}
	
	
	@JavascriptInterface
	public void Alert_QX_QR(final int status)
	{
		// Dialogs must be built on the UI thread, hence the post from the bridge thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{				

					CustomDialog confirmDialog=new CustomDialog(SCSC_MallComByIDlist.this, "请确认支付结果", "重新支付", "支付成功");
					// The status from the page is passed to the retry listener unchanged.
					confirmDialog.setLeftOnClickListener(new PayResultRetryListener(SCSC_MallComByIDlist.this, status, confirmDialog));
					confirmDialog.setRightOnClickListener(new PayResultSuccessListener(SCSC_MallComByIDlist.this, confirmDialog));
					confirmDialog.show();

				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@JavascriptInterface
	public void Alert_QX_QR_Confirm(final String mes)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{				

					CustomDialog confirmDialog=new CustomDialog(SCSC_MallComByIDlist.this, mes, "确认", "取消");
					confirmDialog.setLeftOnClickListener(new ConfirmOkListener(SCSC_MallComByIDlist.this, confirmDialog));
					confirmDialog.setRightOnClickListener(new ConfirmCancelListener(SCSC_MallComByIDlist.this, confirmDialog));
					confirmDialog.show();

				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	@JavascriptInterface
	public void EditAddsAdr()
	{
		try
		{
			
			// The UI runnable is posted while the background thread starts at once, so the order
			// in which they run is not fixed.
			runOnUiThread(new EditAddressUiRunnable(this));
				
			new Thread(new EditAddressRunnable(this)).start();
			
		}
		catch(Exception ex)
		{
			ex.getMessage();			
			// Only failures while posting or starting reach this point; errors thrown inside the
			// thread do not.
			runOnUiThread(new EditAddressErrorRunnable(this));
		}
	}
	
	public int request_Code = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// request_Code 1 marks a return from address editing; any other request code is handled as
		// a payment result.
		if(requestCode == request_Code)
	    {
			if(resultCode == RESULT_OK)
			{
				// fhid defaults to -1 when absent. With member id 42 and fhid 7 the page runs
				// getEditId(42,7).
				int fhid = data.getIntExtra("fhid", -1);
				webView.loadUrl("javascript:getEditId("+AccountManager.getLoginUser().getMem_ID()+","+fhid+")" );		
			}
	    }else
		{
			// Payment results arrive in the pay_result extra. "cancel" gets the same failure
			// dialog as "fail", and any other value shows nothing.
			if ( data != null ){
				String retType = data.getExtras().getString("pay_result");
				if (retType.equalsIgnoreCase("success")) 
				{
					//支付成功
					showPaySuccessDialog();
				}
				else if (retType.equalsIgnoreCase("fail"))
				{
					//支付失败
					showPayFailDialog();

				}
				else if (retType.equalsIgnoreCase("cancel"))				
				{
					//取消支付
					showPayFailDialog();

				}
			
			}
		
		}

	}
	
	String pendingUserInfo="";

	@JavascriptInterface
	public void Alert_QX_QR_UP(String memid)
	{
		// Marks the upload path; the trimmed argument is stored in pendingAddress and passed to
		// UploadHelper.
		payType = 2;
		pendingAddress=memid.trim();
		UploadHelper uploadHelper=new UploadHelper(this);
		uploadHelper.start(memid.trim());	
	}
	
	Handler uploadHandler=new SettlementUploadHandler(this);	

	/**
	 * 加载商品详情
	 */
	@JavascriptInterface
	public void MallComInfo(int comid) {
		try {
			// Opens the product detail screen with ComID, the key that SXSC_MallComInfo reads.
			Bundle bundle = new Bundle();
			bundle.putInt("ComID", comid);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_MallComInfo.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();

		}

	}
	


}
