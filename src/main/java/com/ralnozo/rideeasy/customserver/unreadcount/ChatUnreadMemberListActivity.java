/*
 * Shows which members have not read a group chat item and which have, in two lists switched by two
 * header tabs. onCreate takes a token from the intent, shows a loading overlay and runs the
 * request on a background thread. The reply is parsed on the UI thread into LoginUser objects
 * appended to two member lists, and each list is bound to its own ChatUnreadListAdapter while the
 * tabs get the counts. Leaving by the back key or the left button returns the token and the unread
 * count, with RESULT_OK only once parsing has finished.
 */
package com.ralnozo.rideeasy.customserver.unreadcount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.ralnozo.rideeasy.friend.FriendPersinalInformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看未读成员信息
 * 
 * @ClassName ChatUnreadMemberListActivity
 * @Description ChatUnreadMemberListActivity
 *
 */
public class ChatUnreadMemberListActivity extends BaseActivity {

	private ListView chat_unread_listView, chat_read_listView;
	
	private TextView chat_unread_textview, chat_read_textview;

	private RelativeLayout RelativeLayoutJiazai;

	private List<LoginUser> chatUnreadMembers = new ArrayList<LoginUser>();

	private List<LoginUser> chatReadMembers = new ArrayList<LoginUser>();
	
	private ChatUnreadListAdapter chatReadAdapter, chatUnreadAdapter;
	
	/**
	 * Empty until onCreate reads the "token" extra; it is also handed back in the result intent.
	 */
	private String token = "";

	/**
	 * Set only after both arrays are parsed; chooses RESULT_OK over RESULT_CANCELED on exit.
	 */
	private boolean isRequestFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_unread_member_list);
		token = this.getIntent().getStringExtra("token");
		initView();
		requestData();
	}

	/**
	 * 查看未读人
	 */
	private void requestData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The request is sent even when the token is empty, with the token and the
				// logged-in user's ID as query parameters; the reply is parsed only when the token
				// is non-empty.
				final String result = BllHttpGet
						.sendIMUrl("Chat/GetGroupLyReadUserInfo?token="
								+ token + "&userid="
								+ AccountManager.getLoginUser().getID());
				// With an empty token nothing is parsed, so both lists stay empty and the result
				// is RESULT_CANCELED with a count of 0.
				if (!TextUtils.isEmpty(token)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A missing key or malformed JSON jumps to the catch; because the
								// unread list is bound before "AlreadyReadList" is read, a failure
								// there still leaves the unread tab filled while isRequestFinish
								// stays false.
								JSONObject jsonObject = new JSONObject(result);
								JSONArray unreadJsonArray = jsonObject
										.getJSONArray("notReadList");
								
								for (int i = 0; i < unreadJsonArray.length(); i++) {
									JSONObject stemp = unreadJsonArray
											.getJSONObject(i);
									LoginUser loginUser = new LoginUser();
									loginUser
											.setID(stemp.getString("UserID"));
									loginUser
											.setHeadImg(stemp
													.getString("FHeadImg"));
									loginUser.setNickName(stemp
											.getString("FNickName"));
									loginUser.setRemark(stemp.getString("Remark"));
									loginUser.setLoginName(stemp.getString("Account"));
									loginUser.setSignature(stemp.getString("Signature"));
									// optInt gives 0 when "Display" is absent, whereas each
									// getString call above throws on a missing key.
									loginUser.setDisplay(stemp.optInt("Display"));
									chatUnreadMembers.add(loginUser);
								}
								
								setUnReadAdapter();
								
								JSONArray readJsonArray = jsonObject
										.getJSONArray("AlreadyReadList");
								
								for (int i = 0; i < readJsonArray.length(); i++) {
									JSONObject stemp = readJsonArray
											.getJSONObject(i);
									LoginUser loginUser = new LoginUser();
									loginUser
											.setID(stemp.getString("UserID"));
									loginUser
											.setHeadImg(stemp
													.getString("FHeadImg"));
									loginUser.setNickName(stemp
											.getString("FNickName"));
									loginUser.setRemark(stemp.getString("Remark"));
									loginUser.setLoginName(stemp.getString("Account"));
									loginUser.setSignature(stemp.getString("Signature"));
									loginUser.setDisplay(stemp.optInt("Display"));
									chatReadMembers.add(loginUser);
								}
								
								setReadAdapter();
								
								isRequestFinish = true;

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				// Posted after the parsing runnable, so the overlay hides after the lists are
				// bound, and it also hides when the token was empty or parsing failed.
				dissmissDialog();
			}
		}).start();
	}

	/**
	 * 隐藏加载图
	 */
	private void dissmissDialog() {
		// Runs on the UI thread whether called from the request thread or from the overlay's click
		// listener.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set here, but the key event still goes on to the superclass handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("token", token);
			// The number of unread members parsed so far, 0 if parsing has not happened.
			intent.putExtra("count", chatUnreadMembers.size());
			setResult(isRequestFinish ? Activity.RESULT_OK: Activity.RESULT_CANCELED, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView() {
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// Tapping the overlay hides it even while the request is still running.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissDialog();
			}
		});

		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("token", token);
				intent.putExtra("count", chatUnreadMembers.size());
				setResult(isRequestFinish ? Activity.RESULT_OK: Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		chat_unread_textview = (TextView) findViewById(R.id.chat_unread_textview);
		chat_unread_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped tab shows its own list in blue and hides the other list, whose tab
				// turns black.
				chat_unread_listView.setVisibility(View.VISIBLE);
				chat_read_listView.setVisibility(View.GONE);
				chat_unread_textview.setTextColor(getResources()
						.getColor(R.color.blue));
				chat_read_textview.setTextColor(getResources()
						.getColor(R.color.black));
			}
		});
		chat_read_textview = (TextView) findViewById(R.id.chat_read_textview);
		chat_read_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chat_unread_listView.setVisibility(View.GONE);
				chat_read_listView.setVisibility(View.VISIBLE);
				chat_unread_textview.setTextColor(getResources()
						.getColor(R.color.black));
				chat_read_textview.setTextColor(getResources()
						.getColor(R.color.blue));
			}
		});
		chat_unread_listView = (ListView) findViewById(R.id.chat_unread_listView);
		chat_unread_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					// The position indexes the same list the unread adapter holds, so it picks the
					// tapped member.
					LoginUser user = chatUnreadMembers.get(position);
					// The profile screen takes its user from this static field, so the field is
					// set before startActivity.
					FriendPersinalInformation.loginUser = user;
			        Intent intent = new Intent(ChatUnreadMemberListActivity.this, FriendPersinalInformation.class);
			        startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		chat_read_listView = (ListView) findViewById(R.id.chat_read_listView);
		chat_read_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					LoginUser user = chatReadMembers.get(position);
					FriendPersinalInformation.loginUser = user;
			        Intent intent = new Intent(ChatUnreadMemberListActivity.this, FriendPersinalInformation.class);
			        startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 设置未读适配器
	 */
	private void setUnReadAdapter(){
		try{
			// The adapter is created on the first call; later calls only notify, since the adapter
			// already holds this same list.
			if (chatUnreadAdapter == null) {
				chatUnreadAdapter = new ChatUnreadListAdapter(this, chatUnreadMembers);
				chat_unread_listView.setAdapter(chatUnreadAdapter);
			} else {
				chatUnreadAdapter.notifyDataSetChanged();
			}
			// For example, 3 parsed unread members gives the label "未读(3)".
			chat_unread_textview.setText("未读(" + chatUnreadMembers.size() + ")");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 设置已读适配器
	 */
	private void setReadAdapter(){
		try{
			if (chatReadAdapter == null) {
				chatReadAdapter = new ChatUnreadListAdapter(this, chatReadMembers);
				chat_read_listView.setAdapter(chatReadAdapter);
			} else {
				chatReadAdapter.notifyDataSetChanged();
			}
			chat_read_textview.setText("已读(" + chatReadMembers.size() + ")");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
