/*
 * Shows the notice list for the logged-in user and opens a tapped notice in WebViewActivity,
 * marking it read. When logged in, a read mark is sent to the server at once. When logged out, the
 * id goes into noticeFlags and is saved through NoticeNoLoginState, then sent and cleared by
 * setReadRequest after a later list load while logged in. Pending ids also force their notices to
 * show as read while the list is built. noticeBaseInfos is the same list the adapter draws, so a
 * refresh only needs notifyDataSetChanged.
 */
package com.ralnozo.rideeasy.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class NoticeActicity extends BaseActivity {

	private ListView listview;
	private NoticeAdapter adapter;
	/**
	 * The adapter is given this same list instance, so notices added here appear once setadapter
	 * runs.
	 */
	private List<NoticeBaseInfo> noticeBaseInfos = new ArrayList<NoticeBaseInfo>();
	// 未登录时保留noticeId，登录后自动阅读过消息
	private List<String> noticeFlags = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);

		// When opened from a push notification, that notification is cleared.
		if (getIntent().getBooleanExtra("isFromNotify", false)) {
			PushService.cancleNotify();
		}

		// Loaded before requestData so that pending ids can override the server's read state while
		// the list is parsed.
		noticeFlags = NoticeNoLoginState.getNoticeFlagFromSharedPreferences(this);
		initView();
		requestData();

	}

	/**
	 * Sends each pending id one at a time, then clears the list and saves it empty. If a request
	 * throws, the loop stops before the clear, so the ids stay stored and are sent again on a
	 * later load.
	 */
	private void setReadRequest() {
		if (AccountManager.isLogin()) {
			if (noticeFlags != null && noticeFlags.size() > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							for (int i = 0; i < noticeFlags.size(); i++) {
								BllHttpGet.sendIMUrl("Home/NoticeIsReadInsertDate?ggid="
										+ noticeFlags.get(i)
										+ "&uid="
										+ AccountManager.getLoginUser().getID());

							}

							noticeFlags.clear();
							NoticeNoLoginState.saveNoticeFlagToSharedPreferences(noticeFlags,
									NoticeActicity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		}
	}

	private void initView() {
		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeActicity.this.finish();
			}
		});

		listview = (ListView) findViewById(R.id.notice_listView);
		// position indexes noticeBaseInfos directly, which lines up with the adapter's rows.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					NoticeBaseInfo noticeBaseInfo = noticeBaseInfos.get(position);
					Intent intent = new Intent(NoticeActicity.this, WebViewActivity.class);
					intent.putExtra("title", noticeBaseInfo.getTitle());
					intent.putExtra("url", noticeBaseInfo.getUrl());
					// Request code 999 is matched in onActivityResult so that the list is redrawn
					// on return.
					startActivityForResult(intent, 999);
					// Only the first tap on an unread notice sends a read mark. The local flag
					// flips at once, so the row already shows as read when the list is redrawn.
					if (!noticeBaseInfo.isRead()) {
						noticeBaseInfo.setRead(true);
						setReadFlag(noticeBaseInfo.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 999:// 从消息详情返回后刷新列表
			setadapter();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on a new thread. While logged out, the id is appended and the whole pending list is
	 * written again.
	 */
	private void setReadFlag(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (AccountManager.isLogin()) {
						BllHttpGet.sendIMUrl("Home/NoticeIsReadInsertDate?ggid="
								+ id + "&uid=" + AccountManager.getLoginUser().getID());
					} else {
						// 未登录状态下保存此消息的Id
						noticeFlags.add(id);
						NoticeNoLoginState.saveNoticeFlagToSharedPreferences(noticeFlags,
								NoticeActicity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void requestData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The fetch runs on this worker thread, while parsing and list changes are
					// posted to the UI thread, so noticeBaseInfos is only changed where the
					// adapter reads it.
					final String result = BllHttpGet.sendIMUrl("Home/NoticeReadList?uid="
							+ AccountManager.getLoginUser().getID());
					if (!TextUtils.isEmpty(result)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(result);
									// date, id, isread, title and pathurl are all required per
									// entry; a missing one throws and ends the loop through the
									// catch.
									JSONArray jsonArray = jsonObject.getJSONArray("option");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject stemp = jsonArray.getJSONObject(i);
										NoticeBaseInfo noticeBaseInfo = new NoticeBaseInfo();
										noticeBaseInfo.setDate(stemp.getString("date"));
										noticeBaseInfo.setId(stemp.getString("id"));
										// 是否已读
										noticeBaseInfo.setRead(stemp.getBoolean("isread"));
										// A notice the server still reports as unread shows as
										// read when its id is waiting to be sent.
										if (noticeFlags.contains(stemp.getString("id"))) {
											noticeBaseInfo.setRead(true);
										}
										noticeBaseInfo.setTitle(stemp.getString("title"));
										noticeBaseInfo.setUrl(stemp.getString("pathurl"));

										noticeBaseInfos.add(noticeBaseInfo);

									}

									setadapter();

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
					// Pending read marks are flushed after the list request whether or not it
					// returned data; setReadRequest starts its own thread for the network calls.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setReadRequest();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * The first call creates the adapter bound to the shared list, and later calls only notify it
	 * that the data changed.
	 */
	private void setadapter() {
		try {
			if (adapter == null) {
				adapter = new NoticeAdapter(NoticeActicity.this, noticeBaseInfos);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
