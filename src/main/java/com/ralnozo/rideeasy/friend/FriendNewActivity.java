/*
 * Runs the new-friends screen: each onResume downloads a user list on a worker thread, swaps it in
 * on the UI thread, and then tells the server to reset the unread flag. A long press on a row
 * opens a delete dialog; on a non-empty server reply, the matching user is removed from the local
 * list and the adapter refreshed. Header buttons open the search and add screens, and a loading
 * overlay can be shown or hidden from any thread.
 */
package com.ralnozo.rideeasy.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.friend.adapter.FriendNewListAdapter;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantLongClickDialog;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantLongInterface;
import com.ralnozo.rideeasy.push.PushService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 新的朋友
public class FriendNewActivity extends BaseActivity {

	private ImageView left_bnt;

	private ListView list;

	private TextView friend_add_my_loginname;

	private ImageView friend_add_search_image;

	private TextView title_right_textview;

	/**
	 * Replaced wholesale on each load; the long-press handler indexes it directly because this
	 * list has no header row.
	 */
	private List<LoginUser> LoginUsers;

	private FriendNewListAdapter friendNewListAdapter;

	/**
	 * Loading overlay; showDialog and dissmissDialog post to the UI thread so they can be called
	 * from worker threads, and tapping the overlay hides it.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_new_activity);
		// 判断是否从通知栏过来的，如果是，则清空已有的通知
		if (getIntent().getBooleanExtra("isFromNotify", false)) {
			PushService.cancleNotify();
		}
		init();
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from the add or search screens shows fresh data.
		requestList();
		super.onResume();
	}
	
	public void showDialog(){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try{
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public void dissmissDialog(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try{
					RelativeLayoutJiazai.setVisibility(View.GONE);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	private void init() {
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		// 我的账号
		friend_add_my_loginname = (TextView) findViewById(R.id.friend_add_my_loginname);
		// Shows the user's own login name, so the login user must already be set when this screen
		// opens.
		friend_add_my_loginname.setText("我的帐号:"
				+ AccountManager.getLoginUser().getLoginName());
		left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 搜索按钮
		friend_add_search_image = (ImageView) findViewById(R.id.friend_add_search_image);
		friend_add_search_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(FriendNewActivity.this,
						FriendAddSearch.class);
				startActivity(intent);
			}
		});
		// 添加
		title_right_textview = (TextView) findViewById(R.id.title_right_textview);
		title_right_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(FriendNewActivity.this,
						FriendAddActivity.class);
				startActivity(intent);
			}
		});
		// 新的朋友的列表
		list = (ListView) findViewById(R.id.friend_new_list);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					// The list has no header, so the position is the list index as is.
					final LoginUser loginUser = LoginUsers.get(position);
					GroupAssistantLongClickDialog dialog = new GroupAssistantLongClickDialog(
							FriendNewActivity.this, new GroupAssistantLongInterface() {

								@Override
								public void clickDelete() {
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											// Runs on a worker thread; an empty reply leaves the
											// local list unchanged.
											String result = BllHttpGet.sendIMUrl("Admin/RemoveApplyFriendListUserInfo?uid=" + AccountManager.getLoginUser().getID() + "&fuid=" + loginUser.getID());
											if(!TextUtils.isEmpty(result)){
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														try{
															// Removes only the first entry whose ID matches,
															// then redraws the list.
															for(int i = 0; i < LoginUsers.size(); ++i){
																if(loginUser.getID().equals(LoginUsers.get(i).getID())){
																	LoginUsers.remove(i);
																	break;
																}
															}
															
															refreshAdapter();
														}catch (Exception e){
															e.printStackTrace();
														}
													}
												});
											}
										}
									}).start();
								}
					});
					dialog.show();
				}catch (Exception e){
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	// 请求数据
	private void requestList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = BllHttpGet
							.sendIMUrl("Admin/GetFriendsList?userid="
									+ AccountManager.getLoginUser().getID());
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject
								.getJSONArray("options");
						final List<LoginUser> users = new ArrayList<LoginUser>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							LoginUser loginUser = new LoginUser();
							loginUser.setID(stemp.getString("FriendID"));
							loginUser.setLoginName(stemp.getString("Account"));
							loginUser.setHeadImg(stemp.getString("FHeadImg"));
							loginUser.setNickName(stemp.getString("FNickName"));
							loginUser.setSignature(stemp
									.getString("Signature"));
							loginUser.setRemark(stemp.getString("Remark"));
							loginUser.setDisplay(stemp.optInt("Display"));
							loginUser.setVIP(stemp.optInt("IsVIP"));
							users.add(loginUser);
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The list reference is swapped on the UI thread so the adapter is
								// never built from a list still being filled.
								LoginUsers = users;
								setAdapter();
							}
						});
						
						//将未读状态置零
						BllHttpGet.sendIMUrl("Admin/DoChangeUserIsReadFlag?uid=" + AccountManager.getLoginUser().getID() + "&Isflag=" + 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Creates a new adapter over the current list each time data is loaded.
	 */
	private void setAdapter() {
		try {
			friendNewListAdapter = new FriendNewListAdapter(this,
					LoginUsers);
			list.setAdapter(friendNewListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the existing adapter when there is one, so in-place removals from the list show up
	 * without a rebuild.
	 */
	private void refreshAdapter() {
		try {
			if (friendNewListAdapter == null) {
				friendNewListAdapter = new FriendNewListAdapter(this, LoginUsers);
				list.setAdapter(friendNewListAdapter);
			} else
				friendNewListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
