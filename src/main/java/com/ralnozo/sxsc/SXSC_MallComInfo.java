/*
 * Shows one product's detail page in a WebView and answers its scripts through the "wbn" bridge.
 * Navigation calls open the business's product list, the settlement screen or the consultation
 * screen. Purchase and favourite actions first require a login and otherwise open the login
 * screen. Favourite and token calls answer by running page functions, posted to the UI thread.
 * InsertScart keeps the cart as a comma-separated string in shared preferences and then starts a
 * background thread.
 */
package com.ralnozo.sxsc;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

public class SXSC_MallComInfo extends BaseActivity {

	WebView webView;
	Button cartButton;
	RelativeLayout backLayout;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scsc_info);

		// When checkAppState fails, the activity closes before reading extras or building the
		// page.
		if (!checkAppState())
		{
			finish();
			return;
		}
		
		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 if ComID is missing, and the page is then requested with ID=0.
		int comid = bundle.getInt("ComID");

		cartButton = (Button) findViewById(R.id.btnFunction);
		cartButton.setOnClickListener(clickListener);
		backLayout=(RelativeLayout)findViewById(R.id.BackLayout);
		backLayout.setOnClickListener(new ComInfoLayoutClickListener(this));

		webView = (WebView) this.findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.CCY_URL + "Mall/CommodityInfo?ID="
				+ comid);
		webView.addJavascriptInterface(this, "wbn");
		webView.setWebChromeClient(new ComInfoChromeClient(this));

	}

	Handler handler = new ComInfoHandler(this);

	@Override
	protected void onStart() {
		super.onStart();
	}

	
	View.OnClickListener clickListener = new ComInfoClickListener(this);

	Handler messageHandler = new ComInfoMessageHandler(this);

	/**
	 * 加载商城本公司商品
	 */
	@JavascriptInterface
	public void OpenMyBus(int busId, String MyBustmp) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("BusID", busId);
			// Type 0, Order "new" and Industry "All" go straight into the list URL that
			// SXSC_ComList builds.
			bundle.putInt("Type", 0);
			bundle.putString("Order","new");
			bundle.putString("Industry","All");
			bundle.putString("busName", MyBustmp);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_ComList.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();

		}

	}

	/**
	 * 加载商品确认购买界面
	 */
	@JavascriptInterface
	public void MallComByIDlist(String ComID) {

		try {
			if (AccountManager.isLogin())
			{
				Bundle bundle = new Bundle();
				int memid=AccountManager.getLoginUser().getMem_ID();
	
				// These keys match the ones SCSC_MallComByIDlist reads in onCreate.
				bundle.putInt("MemID", memid);
				bundle.putString("ComIDs", ComID);
				Intent intent = new Intent();
				intent.setClass(this, SCSC_MallComByIDlist.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else
	
			{
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.getMessage();

		}

	}
	
	/**
	 * 收藏商品
	 * @param comid 商品ID
	 */
	@JavascriptInterface
	public void MallSetColl(final int comid){

		if (AccountManager.isLogin()) 
		{
			// Bridge calls arrive off the UI thread, where the WebView may not be called.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The token is wrapped in single quotes as a JavaScript string literal; comid
					// and the member id go in as bare numbers.
					webView.loadUrl("javascript: SetColl("+comid+","+AccountManager.getLoginUser().getMem_ID()+",'"+AccountManager.getLoginUser().getMem_token()+"')");
				}
			});
		} 
		else 
		{
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}
	}

	/**
	 * 商品详情页面加载判断是否已经收藏该产品
	 */
	@JavascriptInterface
	public void CheckMemID()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike MallSetColl, this does not check login before reading the member id.
				webView.loadUrl("javascript: ChangeCollHeart("+AccountManager.getLoginUser().getMem_ID()+")");
			}
		});
	}

	/**
	 * 加入购物车
	 */
	@JavascriptInterface
	public void InsertScart(String msg)
	{
		try
		{
			// Cart entries are stored under gwc_text in the "test" preferences file, joined by
			// commas. Each entry is underscore-separated, and its first field serves as its key.
			SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);   
			String items=sp.getString("gwc_text", ""); 

			if ( !items.equals("") )
			{
				String arrItems[]=items.split(",");
				String arrCurrent[]=msg.split("_");

				int flag=0;
				String newItems="";
				for ( int i = 0 ; i < arrItems.length ; i++)
				{
					String tmpItems[]=arrItems[i].split("_");

					// Every stored entry whose first field matches is replaced by msg. Example:
					// stored "12_1,15_2" with msg "12_3" gives "12_3,15_2", while msg "20_1" gives
					// "12_1,15_2,20_1".
					if ( tmpItems[0].equals(arrCurrent[0]))
					{
						flag++;
						newItems+=msg+","; //追加新内容

					}
					else
						newItems+=arrItems[i]+","; //追加旧数组内容
				}
				if ( flag == 0 )
					items+=","+msg; //追加新内容
				else
					items=newItems.substring(0,newItems.length()-1);
			}
			else
				items=msg;



			SharedPreferences.Editor editor = sp.edit();
			editor.putString("gwc_text", items);
			editor.commit();   


			// The preference write has finished by this point, because commit is synchronous.
			new Thread(new InsertCartRunnable(this)).start();
		}
		catch(Exception ex)
		{
			// Any failure in parsing or saving is reported only through this toast.
			Toast.makeText(this, "加入购物车失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String msg){
		Alert.Alert_QR(this, msg);
	}
	
	@JavascriptInterface
	public void MemToken()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes the member token to the page's DelColl function as a quoted string.
				webView.loadUrl("javascript: DelColl('"+AccountManager.getLoginUser().getMem_token()+"')");
			}
		});
	}
	
	@JavascriptInterface
	public void ShowShopConsulting(){
		Intent consultIntent=new Intent(this, SCSC_ShoppingConsulting.class);
		startActivity(consultIntent);
	}
}
