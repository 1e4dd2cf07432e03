/*
 * Looks up taxis by the text in the search box and lists the matching drivers. A tap on a driver
 * opens the company detail screen, either straight away or after fetching the driver's company.
 * requestData runs the search on a worker thread: it parses the reply into a new list, swaps that
 * list into taxiDriverBaseInfos on the UI thread, then creates or refreshes the adapter. Company
 * details reach TaxiSearchCompanyDetail through the static DetailConstans.taxiCompanyBaseInfo.
 * AppJumpURL fills that field before goDetail runs, the no-company path clears it, and onResume
 * clears it as well. The loading overlay is shown while requests run; each request path hides it
 * when it ends, and a tap on the overlay hides it too.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.taxi.adapter.TaxiSearchBelongAdapter;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiDriverBaseInfo;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaxiSearchBelong extends BaseActivity{

	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	private SearchView searchView;
	/**
	 * The adapter is built over this same list object, so the list is only ever cleared and
	 * refilled in place, on the UI thread, and never replaced.
	 */
	private List<TaxiDriverBaseInfo> taxiDriverBaseInfos = new ArrayList<TaxiDriverBaseInfo>();
	private TaxiSearchBelongAdapter adapter;
	private ListView list;
	private TextView listCountTextView;
	/**
	 * Filled from "TotalMsg" by the worker thread and shown in listCountTextView when setAdapter
	 * runs.
	 */
	private String countResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.taxi_search_belong_layout);
		// initView must run before requestData at the end of onCreate, because requestData reads
		// searchView. RelativeLayoutJiazai must also be assigned before that call.
		initView();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("出租车归属查询");
		
		RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		
		// The first search runs right away, using the text that initView placed in the search box.
		requestData();
	}

	@Override
	protected void onResume() {
		// Runs each time the screen comes back to the foreground, so company info set for an
		// earlier detail view does not stay in the shared field.
		DetailConstans.taxiCompanyBaseInfo = null;
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		searchView = (SearchView)findViewById(R.id.taxi_belong_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入出租车车牌号");
		// This pre-filled text is what the automatic first request sends, unless the user edits it
		// first.
		searchView.setText("辽A");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		listCountTextView = (TextView)findViewById(R.id.taxi_search_belong_list_count);
		list = (ListView)findViewById(R.id.taxi_search_belong_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// The ListView position is used directly as the index into
					// taxiDriverBaseInfos, which the adapter displays.
					TaxiDriverBaseInfo taxiDriverBaseInfo = taxiDriverBaseInfos.get(position);
					// 所属公司为"0"代表无归属，直接进入详情
					if(TextUtils.equals(taxiDriverBaseInfo.getCompanyID(), "0")){
						// No company lookup runs on this path, and the shared company info is
						// cleared before the detail screen opens.
						DetailConstans.taxiCompanyBaseInfo = null;
						goDetail(taxiDriverBaseInfo.getCompanyName());
					}else{
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						AppJumpURL(taxiDriverBaseInfo.getCompanyID(),taxiDriverBaseInfo.getCompanyName());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*----------------------------公用方法--------------------------------*/
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * what 0 shows the loading overlay, what 1 hides it, and other values change nothing.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(!Thread.currentThread().isInterrupted())
			{
				switch(msg.what)
				{
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// The search text is read on the UI thread before the worker starts, so the request uses
		// the text as it was at the tap.
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive
					// in the query string.
					final String result = BllHttpGet.sendccyMessage("Passenger/GetTaxiNumberOrg?text=" + URLEncoder.encode(content, "UTF-8"));
					
					if(!TextUtils.isEmpty(result)){
						final List<TaxiDriverBaseInfo> newInfos = new ArrayList<TaxiDriverBaseInfo>();
						JSONObject jsonObject = new JSONObject(result);
						countResult = jsonObject.getString("TotalMsg");
						// One company object is parsed per reply, and every driver in this reply
						// points to that same instance.
						TaxiCompanyBaseInfo  taxiCompanyBaseInfo = parseCompany(jsonObject);
						JSONArray jsonArray = jsonObject.getJSONArray("TaxiNumberLint");
						for (int i = 0; i < jsonArray.length(); i++) {
							TaxiDriverBaseInfo taxiDriverBaseInfo = new TaxiDriverBaseInfo();
							JSONObject stemp = jsonArray.getJSONObject(i);
							taxiDriverBaseInfo.setAllowDriverNum(stemp.getString("TN_DrivingNo"));
							taxiDriverBaseInfo.setCompanyID(stemp.getString("TN_TCID"));
							taxiDriverBaseInfo.setCompanyName(stemp.getString("TN_CompanyName"));
							taxiDriverBaseInfo.setDriverID(stemp.getString("TN_ID"));
							taxiDriverBaseInfo.setName(stemp.getString("TN_DriverName"));
							// The star level is optional. When it is absent or JSON null, the
							// driver's star stays unset. Any other missing field throws, and the
							// whole reply is dropped.
							if(!stemp.isNull("TN_StarLevel")){
							taxiDriverBaseInfo.setStar(stemp.getString("TN_StarLevel"));
							}
							taxiDriverBaseInfo.setTaxiNumber(stemp.getString("TN_TaxiNumber"));
							taxiDriverBaseInfo.setTaxiCompanyBaseInfo(taxiCompanyBaseInfo);
							newInfos.add(taxiDriverBaseInfo);
						}
						// Both runnables are posted to the main thread in order, so clear and
						// addAll finish before setAdapter's runnable creates or notifies the
						// adapter.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								taxiDriverBaseInfos.clear();
								taxiDriverBaseInfos.addAll(newInfos);
							}
						});
						setAdapter();
					}
					// The overlay is hidden whether or not the reply was empty. An empty reply
					// leaves the old list and count on screen.
					dissmissDialog();
				} catch (Exception e) {
					dissmissDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 解析所属公司信息
	 */
	private TaxiCompanyBaseInfo parseCompany(JSONObject jsonObject){
		// This method never returns null. If "TaxiCampany" or any field is missing, the fields
		// already set stay set, the rest keep their defaults, and the object is still returned.
		TaxiCompanyBaseInfo taxiCompanyBaseInfo = new TaxiCompanyBaseInfo();
		try {
		JSONObject companyJsonObject = jsonObject.getJSONObject("TaxiCampany");
		taxiCompanyBaseInfo.setAddress(companyJsonObject.getString("TC_Address"));
		taxiCompanyBaseInfo.setArea(companyJsonObject.getString("TC_Area"));
		taxiCompanyBaseInfo.setContactPerson(companyJsonObject.getString("TC_ContactPerson"));
		taxiCompanyBaseInfo.setId(companyJsonObject.getString("TC_ID"));
		taxiCompanyBaseInfo.setMobilePhone(companyJsonObject.getString("TC_MobilePhone"));
		taxiCompanyBaseInfo.setName(companyJsonObject.getString("TC_Name"));
		taxiCompanyBaseInfo.setOfficePhone(companyJsonObject.getString("TC_OfficePhone"));
		taxiCompanyBaseInfo.setLatitude(companyJsonObject.getDouble("TC_Latitude"));
		taxiCompanyBaseInfo.setLongitude(companyJsonObject.getDouble("TC_Longitude"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return taxiCompanyBaseInfo;
	}
	
	/**
	 * 设置adapter
	 */
	private void setAdapter(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
				 listCountTextView.setText(countResult);
				 // The adapter is created once, over taxiDriverBaseInfos. Later searches change
				 // that same list, so notifyDataSetChanged is enough to refresh the rows.
				 if(adapter == null){
					adapter = new TaxiSearchBelongAdapter(TaxiSearchBelong.this,taxiDriverBaseInfos);
					list.setAdapter(adapter);
				 }else{
					adapter.notifyDataSetChanged();
				 }
					// 自动失去焦点，键盘自动收起
					InputSofterUtil.hideInputSofte(TaxiSearchBelong.this,searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 弹Toast
	 */
	private void showToast(final String toast){
		// Can be called from any thread: it hides the overlay and shows the Toast through
		// runOnUiThread.
		dissmissDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TaxiSearchBelong.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*------------------------------- 标题栏按钮事件 ----------------------------------*/
	View.OnClickListener btn_leftbnt=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			finish();
		}
	};
	
	/**
	 * 查询详情请求
	 */
	public void AppJumpURL(final String id, final String titleName){
		new Thread(new Runnable() {
			public void run() {
				try {
					// Fetches the full company record for the tapped driver. The overlay shown by
					// the item click stays visible until this request succeeds or fails.
					final String result = BllHttpGet.sendccyMessage("Passenger/GetTaxiCompanyViewOrg?ID=" + id);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject stemp = jsonObject.getJSONObject("TaxiCompany");
						
						// 获取信息成功
						TaxiCompanyBaseInfo taxiCompanyBaseInfo = new TaxiCompanyBaseInfo();
						taxiCompanyBaseInfo.setAddress(stemp.getString("TC_Address"));
						taxiCompanyBaseInfo.setArea(stemp.getString("TC_Area"));
						taxiCompanyBaseInfo.setContactPerson(stemp.getString("TC_ContactPerson"));
						taxiCompanyBaseInfo.setId(stemp.getString("TC_ID"));
						taxiCompanyBaseInfo.setMobilePhone(stemp.getString("TC_MobilePhone"));
						taxiCompanyBaseInfo.setName(stemp.getString("TC_Name"));
						taxiCompanyBaseInfo.setOfficePhone(stemp.getString("TC_OfficePhone"));
						taxiCompanyBaseInfo.setLatitude(stemp.getDouble("TC_Latitude"));
						taxiCompanyBaseInfo.setLongitude(stemp.getDouble("TC_Longitude"));
						// Unlike parseCompany, this also reads the website, and a missing key here
						// sends the request down the net_error path.
						taxiCompanyBaseInfo.setWeb(stemp.getString("TC_Website"));
						// Stored before the detail screen is started, so the shared field is set
						// when that screen opens.
						DetailConstans.taxiCompanyBaseInfo = taxiCompanyBaseInfo;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TaxiSearchBelong.this.goDetail(titleName);
								dissmissDialog();
							}
						});
					} else {
						// Both an empty reply and a parse or network failure hide the overlay and
						// show net_error, and the detail screen is not opened.
						showToast(TaxiSearchBelong.this.getResources().getString(R.string.net_error));
					}
				} catch (Exception e) {
					showToast(TaxiSearchBelong.this.getResources().getString(R.string.net_error));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Enter is consumed here for every key action, and its release starts a search. All other
		// keys take the default dispatch.
		if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					requestData();
				}
				ret = true;
			} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	private void goDetail(String titleName){
		Intent intent=new Intent(TaxiSearchBelong.this, TaxiSearchCompanyDetail.class);
		// The title shown on the detail screen is the driver's company name taken from the list
		// entry.
		intent.putExtra("titleName", titleName);
		startActivity(intent);
	}
}
