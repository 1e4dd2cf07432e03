/*
 * Searches company contacts by nickname as the user types. Each non-empty edit numbers a request
 * and starts a background thread that fetches a JSON list from the server and parses its "option"
 * array into contact beans. The beans go to showResults, which drops any response that no longer
 * matches the latest request number before it replaces the list and rebuilds the adapter on the UI
 * thread. Clicking a row opens either a contact tree or a personal page. An empty response shows a
 * toast; a failed request shows the toast and closes the activity.
 */
package com.ralnozo.rideeasy.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.contacts.adapter.CompanyContactListAdapter;
import com.ralnozo.rideeasy.contacts.bean.CompanyContactBaseInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 联系人搜索列表
 * <p/>
 */
public class CompanyContactsSearchList extends BaseActivity{
	/**
	 * Replaced as a whole on the UI thread by the response to the latest search and read by list
	 * position on click; null until the first response, so a click before then throws and is caught below.
	 */
	private List<CompanyContactBaseInfo> companyContactBaseInfos;
	private EditText contact_list_search_content;
	private ListView contactList;
	private CompanyContactListAdapter adapter;
	/** Number of the latest search request; touched only on the UI thread. */
	private int requestSeq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_contact_list_view);
		initView();
	}

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//列表单击 
		contactList = (ListView) findViewById(R.id.contact_list);
		// The position indexes companyContactBaseInfos directly, because the adapter is always
		// built from that same list in setAdapter.
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					CompanyContactBaseInfo companyContactBaseInfo =  companyContactBaseInfos.get(position);
					// A userid of 0 opens the tree list, with the row's id passed as the "treeID"
					// extra. Any other userid opens the personal page.
					if(companyContactBaseInfo.getUserid() == 0 ){
						//文件夹
						Intent intent = new Intent(CompanyContactsSearchList.this,
								CompanyContactsList.class);
						intent.putExtra("treeID", companyContactBaseInfo.getId());
						startActivity(intent);
					}else{
						//联系人
						CompanyContactsPersonalActivity.companyContactBaseInfo = companyContactBaseInfo;
						Intent intent = new Intent(CompanyContactsSearchList.this,
								CompanyContactsPersonalActivity.class);
						startActivity(intent);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		//搜索
		contact_list_search_content = (EditText) findViewById(R.id.contact_list_search_content);
		contact_list_search_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String content = s.toString().trim();
					// Empty or whitespace-only text sends no request, so the last results stay on
					// screen.
					if (!TextUtils.isEmpty(content)) {
						// Each non-empty edit starts its own request thread; only the response
						// to the latest request replaces the list.
						requestAssociateData(content);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called from showResults; the adapter is built and attached on the UI thread from the field's
	 * value at that moment.
	 */
	private void setAdapter(){
		// setAdapter is only called from inside showResults' UI-thread runnable, so this posts
		// from the UI thread and Activity.runOnUiThread runs it at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 
				try {
					adapter = new CompanyContactListAdapter(CompanyContactsSearchList.this, companyContactBaseInfos, true);
					contactList.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Stores and shows a complete result list on the UI thread if it answers the latest request.
	 */
	private void showResults(final List<CompanyContactBaseInfo> infos, final int seq) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Example: typing "a" then "ab" gives requests 1 and 2. If the reply to 1 arrives
				// after request 2 has started, requestSeq is already 2, so that reply is discarded
				// and cannot overwrite newer results.
				if (seq == requestSeq) {
					companyContactBaseInfos = infos;
					setAdapter();
				}
			}
		});
	}

	/**
	 * 搜索查询
	 */
	private void requestAssociateData(final String content) {
		// Incremented on the UI thread, since afterTextChanged runs there; the worker thread only
		// carries its own copy in seq.
		final int seq = ++requestSeq;
		//根据联系人昵称查找   GetContactMemberInfoList
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						// The nickname is URL-encoded as UTF-8 so that spaces, '&' and non-ASCII
						// characters survive the query string.
						String result = BllHttpGet.sendIMUrl("Admin/GetContactMemberInfoList?nick=" + URLEncoder.encode(content, "UTF-8"));
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							// If the "option" key is missing, getJSONArray throws, and the catch
							// below closes the activity.
							JSONArray jsonArray = jsonObject.getJSONArray("option");
							if(jsonArray.length() == 0){
								// An empty array still goes through showResults, so a search with
								// no matches clears the previous results instead of leaving them
								// shown.
								showResults(new ArrayList<CompanyContactBaseInfo>(), seq);
								
							}else{
								List<CompanyContactBaseInfo> infos = new ArrayList<CompanyContactBaseInfo>();
								//解析JSONArray
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									CompanyContactBaseInfo companyContactBaseInfo = new CompanyContactBaseInfo();
									companyContactBaseInfo.setCompany(jsonObject2.getString("companyname"));
									companyContactBaseInfo.setDepartname(jsonObject2.getString("department"));
									companyContactBaseInfo.setFixed(jsonObject2.getString("tele"));
									companyContactBaseInfo.setId(jsonObject2.getString("id"));
									companyContactBaseInfo.setMail(jsonObject2.getString("mail"));
									companyContactBaseInfo.setNickname(jsonObject2.getString("nickname"));
									companyContactBaseInfo.setPhone(jsonObject2.getString("mobilephone"));
									companyContactBaseInfo.setPosition(jsonObject2.getString("pos"));
									companyContactBaseInfo.setServerimg(jsonObject2.getString("headimg"));
									// This field is read with a capitalised "UserId" key and as an
									// int. A missing or non-numeric value throws, and the whole
									// response is lost to the catch.
									companyContactBaseInfo.setUserid(jsonObject2.getInt("UserId"));
									companyContactBaseInfo.setDepartCount(jsonObject2.getInt("con"));
									infos.add(companyContactBaseInfo);
								}
								showResults(infos, seq);
							}
						}else{
							// An empty reply only shows the toast and leaves the current list and
							// the activity as they are.
							showToastOnActivity("当前网络状态不好，请重新加载");
						}
					}catch(Exception e){
						showToastOnActivity("当前网络状态不好，请重新加载");
						e.printStackTrace();
						// finish must be posted to the UI thread because this catch runs on the
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					}
				}

			}).start();
	}
	
	
}
