/*
 * Shows a taxi menu with five entries. Three open search screens and pass each one a request path
 * in the "url" extra. One asks the server whether a function switch is on before it opens
 * TaxiSearchTakeTaxi, and one opens the feedback screen. The switch check makes its HTTP call on a
 * worker thread and handles the reply on the UI thread. The loading overlay and the isClick flag
 * keep taps from starting overlapping checks.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

import org.json.JSONObject;

public class TaxiSearch extends BaseActivity{

	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Set to true by the tap that starts a switch check and set back to false only by
	 * dissmissDialog on the UI thread. While it is true, further taps start no new request.
	 */
	private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.taxi_main_layout);
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("出租车");
		RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		// The loading overlay starts hidden. Tapping it hides it again but does not stop a request
		// that is running.
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/*------------------------------- 标题栏按钮事件 ----------------------------------*/
		View.OnClickListener btn_leftbnt=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		
	/**
	 * 出租车公司查询
	 */
	public void clickListener1(View taxiCompanyButton){
		Intent intent=new Intent(TaxiSearch.this,TaxiSearchCompany.class);
		intent.putExtra("url", "Passenger/GetTaxiCompany");
		startActivity(intent);
	}
	
	/**
	 * 出租车归属查询
	 */
	public void clickListener2(View taxiBelongButton){
		Intent intent=new Intent(TaxiSearch.this,TaxiSearchBelong.class);
		intent.putExtra("url", "Passenger/GetTaxiNumber");
		startActivity(intent);
	}
	
	/**
	 * 出租车价格测算
	 */
	public void clickListener3(View taxiCalcButton){
		Intent intent=new Intent(TaxiSearch.this,TaxiSearchCalc.class);
		intent.putExtra("url", "WoBus/TaxiMilepost");
		startActivity(intent);
	}
	

	
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				isClick=false;
			}
		});
	}
	
	/**
	 * 出租车拔打
	 */
	public void clickListener4(View taxiCalcButton){
		// The overlay is shown on every tap, even when a request is already pending and no new
		// thread starts. In that case the pending request's dissmissDialog hides it.
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		if(isClick==false){
			isClick=true;
			new Thread(new Runnable() {
				public void run() {

					// This network call blocks the worker thread. Its result is handled in the
					// posted runnable, so the Toasts and startActivity below run on the UI thread.
					final String result=BllHttpGet.sendccyMessage("Wgj/FunctionSwitch?SwitchType=1");
					
					runOnUiThread(new Runnable() {
						public void run() {

							try {

								// Each failure path ends the same way: the overlay is hidden,
								// isClick is cleared and a net_error Toast is shown. This covers a
								// null or empty reply, a body that is not JSON, and a body without
								// an integer "options".
								if (!TextUtils.isEmpty(result)) {
									
									JSONObject jsonObject = new JSONObject(result);
									int resultType = jsonObject.getInt("options");
									
									// Example: {"options":1} opens TaxiSearchTakeTaxi,
									// {"options":0} shows nothing_notice, and any other value,
									// such as 2, shows net_error.
									switch (resultType) {
									case 0:
										// 未开通
										Toast.makeText(TaxiSearch.this, getResources().getString(R.string.nothing_notice), Toast.LENGTH_SHORT).show();
										break;
									case 1:
										Intent intent = new Intent(TaxiSearch.this,TaxiSearchTakeTaxi.class);
										startActivity(intent);
										break;

									default:
										Toast.makeText(TaxiSearch.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
										break;
									}
									
									// This code already runs on the UI thread, so runOnUiThread
									// inside dissmissDialog runs at once and isClick is cleared
									// before this runnable returns.
									dissmissDialog();
								} else {
									dissmissDialog();
									Toast.makeText(TaxiSearch.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								dissmissDialog();
								Toast.makeText(TaxiSearch.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
	}
	/**
	 * 意见反馈
	 */
	public void clickListener5(View feedButton){
		Intent intent=new Intent(TaxiSearch.this,WantSay.class);
		intent.putExtra("plType", 2);
		intent.putExtra("plName", "");
		startActivity(intent);
	}
}
