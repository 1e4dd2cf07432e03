/*
 * Shows one group chat's settings screen: the member grid, group name, do-not-disturb switch,
 * history actions, and leaving or dissolving the group. The caller must set the static
 * groupBaseInfo, and GroupStatic must hold the member list, before launch. onCreate reads both,
 * registers a push listener, then builds data, views and adapter in that order. Server calls run
 * on plain threads through BllHttpGet, pushes go through PushService, and screen updates are
 * posted back with runOnUiThread. The local SQLite store and the session list are kept in step,
 * and outcomes reach the caller through setResult.
 */
package com.ralnozo.rideeasy.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.GetMessageConfirmPassword;
import com.ralnozo.rideeasy.customserver.filerecord.FileRecordActivity;
import com.ralnozo.rideeasy.friend.FriendPersinalInformation;
import com.ralnozo.rideeasy.group.adapter.GroupInformationAdapter;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.personal.PersonalInformationChange;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SendMessageResult;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群聊信息界面
 */
public class GroupInformationActivity extends BaseActivity {

	/**
	 * 圈圈基本信息
	 */
	public static GroupBaseInfo groupBaseInfo;
	/**
	 * 接收到的参与者
	 */
	private List<LoginUser> loginUsers = new ArrayList<LoginUser>();
	/**
	 * Read from the launching intent's "isHasData" extra. When true, combinList writes fetched
	 * history only to SQLite and leaves the in-memory chat list alone.
	 */
	private boolean isHasData;
	/**
	 * 返回
	 */
	private ImageView left_bnt;
	/**
	 * 标题
	 */
	private TextView title_textview;
	/**
	 * 群聊列表控件
	 */
	private GridView group_gridview;
	/**
	 * 适配器
	 */
	private GroupInformationAdapter adapter;

	/**
	 * 添加好友的请求码
	 */
	private final int ADD_FRIEND = 1;
	/**
	 * 删除好友的请求码
	 */
	private final int DELETE_FRIEND = 2;
	/**
	 * 修改昵称的请求码
	 */
	private final int UPDATE_NICKNAME = 11;
	/**
	 * 是否是群创建者
	 */
	private boolean isGroupMain = false;
	/**
	 * 数据库类
	 */
	private IMSqliteUtil sqliteUtil;
	/**
	 * 会话列表
	 */
	private List<CustomServicePersonInfo> customServiceIMInfos;
	/**
	 * 获取信息按钮
	 */
	private TextView group_info_get_message_text;
	/**
	 * 是否屏蔽
	 */
	private ImageView group_info_not_disturb_image;
	/**
	 * 屏蔽控件
	 */
	private RelativeLayout group_info_not_disturb;

	/**
	 * 圈昵称
	 */
	private TextView group_info_nickname_textview;

	/**
	 * 删除并退出群聊控件
	 */
	private TextView group_info_delete_textview;
	/**
	 * 圈昵称箭头
	 */
	private RelativeLayout group_info_nickname_relativelayout;
	/**
	 * 删除本地圈信息控件
	 */
	private TextView group_info_delete_local_message_text;
	/**
	 * 删除圈信息控件
	 */
	private TextView group_info_delete_message_text;

	/**
	 * 文件记录控件
	 */
	private TextView group_info_file_record_text;

	/**
	 * 群成员数量
	 */
	private TextView group_info_members_count_text;

	/**
	 * 对讲控件
	 */
	private TextView detail_info_intercom_text;

	/**
	 * 当前收到的群ID
	 */
	private String groupID = "";
	/**
	 * 接收推送消息，收到当前群的1211消息时关闭界面
	 */
	private PushDataListener pushDataListener = new PushDataListener() {

		// Called by PushService with a raw batch. The leading separator is dropped and the rest is
		// split on it, so one separator-prefixed message yields a single element. The catch keeps
		// any parse failure from reaching PushService.
		@Override
		public void pushData(String content) {
			try {
				String s = content.replaceFirst("ぼ∨", "");
				String[] msgs = s.split("ぼ∨");
				for (int i = 0; i < msgs.length; i++) {
					// Only entries starting with 1211 are examined; every other entry in the batch
					// is ignored.
					if (msgs[i].startsWith("1211")) {
						// The group id is cut from the current message msgs[i] with
						// SocketConn.TimeStartsubstring(msgs[i], 24, 20) and compared against the id
						// captured in onCreate.
						String fromID = SocketConn.TimeStartsubstring(msgs[i], 24, 20);
						// groupID is captured once in onCreate, so a 1211 for any other group
						// leaves this screen open. The finish is posted to the UI thread rather
						// than run on the caller's thread.
						if (TextUtils.equals(groupID, fromID)) {
							GroupInformationActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									GroupInformationActivity.this.finish();
								}
							});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static groupBaseInfo must already be set. If it is null, getId throws, the catch
		// finishes the screen, and none of the later setup runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_imformation_activity);
		try {
			groupID = groupBaseInfo.getId();
			customServiceIMInfos = CustomServiceStatic.getCustomServicePersonInfos();
			sqliteUtil = new IMSqliteUtil(this);
			// Paired with removePushDataListener in onDestroy. It is added before initData, so a
			// matching 1211 that arrives during setup still closes the screen.
			PushService.addPushDataListener(pushDataListener);
			// Order matters: initData sets loginUsers and isGroupMain, which initView uses for
			// titles and click positions and setAdapter hands to the adapter.
			initData();
			initView();
			setAdapter();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Sizes the grid to show every cell without scrolling, at four cells per row and 90dp per
		// row. The owner gets two extra cells (add and remove) and others get one (add), matching
		// the positions tested in the item click handler. Example: an owner with 5 members needs 7
		// cells; 7 / 4 = 1 with remainder 3, so 2 rows and a height of dip2px(180).
		try {
			if (adapter != null) {
				int lineNum = 0;
				if (isGroupMain) {
					lineNum = (loginUsers.size() + 2) / 4;
					if ((loginUsers.size() + 2) % 4 != 0) {
						lineNum++;
					}
				} else {
					lineNum = (loginUsers.size() + 1) / 4;
					if ((loginUsers.size() + 1) % 4 != 0) {
						lineNum++;
					}
				}
				// Android calls onActivityResult before onResume, so this also resizes the grid
				// after members are added or removed.
				group_gridview.getLayoutParams().height = Conn.dip2px(this, lineNum * 90);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared member list when the screen goes away. It must be filled again before
		// this activity is reopened, because initData reads it.
		GroupStatic.setLoginUsers(null);
		// Unregisters the listener added in onCreate so PushService stops calling into this
		// destroyed instance.
		PushService.removePushDataListener(pushDataListener);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Every exit path goes through finish, so the keyboard is always hidden. If onCreate
		// failed before initView, left_bnt is null; the exception is caught and the screen still
		// closes.
		try {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(left_bnt.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_FRIEND:
				// Reloads the member list from GroupStatic and builds a new adapter on it, because
				// loginUsers now refers to whatever list GroupStatic returns. RESULT_OK tells this
				// screen's caller that membership changed.
				try {
					loginUsers = GroupStatic.getLoginUsers();
					adapter = new GroupInformationAdapter(this, loginUsers, isGroupMain);
					group_gridview.setAdapter(adapter);
					title_textview.setText("群聊信息(" + loginUsers.size() + ")");
					group_info_members_count_text.setText("全部群聊成员(" + loginUsers.size() + ")");
					setResult(RESULT_OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same refresh as ADD_FRIEND, but no result is set for the caller.
			case DELETE_FRIEND:
				try {
					loginUsers = GroupStatic.getLoginUsers();
					adapter = new GroupInformationAdapter(this, loginUsers, isGroupMain);
					group_gridview.setAdapter(adapter);
					title_textview.setText("群聊信息(" + loginUsers.size() + ")");
					group_info_members_count_text.setText("全部群聊成员(" + loginUsers.size() + ")");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_NICKNAME:
				try {
					// The edit screen returns the new name under "result". A null data intent
					// throws and is caught, so the name stays unchanged.
					updateNickName(data.getStringExtra("result"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 更新圈昵称
	 * 
	 * @param content
	 *            新的群名称
	 */
	private void updateNickName(final String content) {
		// Runs on a new thread because it makes blocking HTTP and push calls. Every view and
		// result change is posted back with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Uri.encode escapes spaces, ampersands and non-ASCII text so the name stays
					// one query value; for example "a&b" becomes "a%26b".
					String nickname = Uri.encode(content);
					String result = BllHttpGet.sendIMUrl("Chat/EditGroupNameByid?gid=" + groupBaseInfo.getId() + "&nickname=" + nickname);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						boolean flag = jsonObject.getBoolean("flag");
						String msg = jsonObject.getString("msg");
						// The server's msg is shown whether or not the rename succeeded.
						showToastOnActivity(msg);
						if (flag) {
							// A 0210 push with empty content goes to every member id before any
							// local state changes.
							PushService.sendGroupMessage("0210", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), "", "", groupBaseInfo.getMemberIDs());
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// groupBaseInfo is the static field, so any code reading
									// GroupInformationActivity.groupBaseInfo sees the new name
									// from here on.
									groupBaseInfo.setNickName(content);
									group_info_nickname_textview.setText(content);
									setResult(RESULT_OK);
								}
							});

							// Builds a type 6 notice saying who renamed the group. isInsertSql is
							// false, so the notice is added to the session list in memory only.
							String contentString = AccountManager.getLoginUser().getNickName() + "修改群聊名称为" + content;
							final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
							chatInfo.setContent(contentString);
							chatInfo.setMes_Type(6);
							addChatInfo(chatInfo, groupBaseInfo, false);
							SendMessageResult stemp = new SendMessageResult();
							// The SendMessageResult created above is replaced by this call's
							// return value. The final copy exists so the UI runnable below can
							// read it.
							stemp = PushService.sendGroupMessage("5000", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), contentString, "", groupBaseInfo.getMemberIDs());
							final SendMessageResult sendMessageResult = stemp;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// chatInfo is the same object addChatInfo already appended to
									// the session's list, so setting its send state here updates
									// the listed notice. Success sets 3 with the server token,
									// date and timestamp; failure sets 2 with the local token.
									if (sendMessageResult.isSuccess()) {
										chatInfo.setSendType(3);
										chatInfo.setToken(sendMessageResult.getServerToken());
										chatInfo.setMes_Date(sendMessageResult.getSerDate());
										chatInfo.setTimeStamp(sendMessageResult.getTimeStamp());
									} else {
										chatInfo.setSendType(2);
										chatInfo.setToken(sendMessageResult.getLocalToken());
										// A DELETE result marks the message as not sent to a
										// friend, both in memory and in SQLite, keyed by the local
										// token.
										if ("DELETE".equals(sendMessageResult.getResult())) {
											chatInfo.setFriend(false);
											sqliteUtil.updateMessageForIsFriend(sendMessageResult.getLocalToken());
										}
									}
								}
							});

							GroupStatic.syncGroupInfo(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void initData() {
		// Defaults to false when the extra is absent.
		isHasData = getIntent().getBooleanExtra("isHasData", false);
		loginUsers = GroupStatic.getLoginUsers();
		// The user owns the group when its main id equals the logged-in user's id. A null main id
		// throws here, and onCreate's catch closes the screen.
		if (groupBaseInfo.getGroupMainID().equals(AccountManager.getLoginUser().getID())) {
			isGroupMain = true;
		}
	}

	private void initView() {
		group_info_not_disturb = (RelativeLayout) findViewById(R.id.group_info_not_disturb);
		// The listener is attached before group_info_not_disturb_image is looked up. This works
		// because clicks can only arrive after initView has returned.
		group_info_not_disturb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The flag is flipped and the icon switched before any request is sent, so the
					// screen changes at once. The thread then sends state 1 for on or 0 for off
					// and does not read the reply.
					groupBaseInfo.setNotDisturb(!groupBaseInfo.isNotDisturb());
					if (groupBaseInfo.isNotDisturb()) {
						group_info_not_disturb_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_on);
					} else {
						group_info_not_disturb_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_off);
					}
					new Thread(new Runnable() {

						@Override
						public void run() {
							int i = groupBaseInfo.isNotDisturb() ? 1 : 0;
							BllHttpGet.sendIMUrl("Chat/DoSetUserGroupChatState?userid=" + AccountManager.getLoginUser().getID() + "&groupid=" + groupBaseInfo.getId() + "&state=" + i);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		group_info_not_disturb_image = (ImageView) findViewById(R.id.group_info_not_disturb_image);
		if (groupBaseInfo != null) {
			if (groupBaseInfo.isNotDisturb()) {
				group_info_not_disturb_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_on);
			} else {
				group_info_not_disturb_image.setBackgroundResource(R.drawable.personal_main_setting_voice_image_off);
			}
		}
		group_info_nickname_relativelayout = (RelativeLayout) findViewById(R.id.group_info_nickname_relativelayout);
		group_info_nickname_relativelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the text editor prefilled with the current name. The reply arrives in
				// onActivityResult under UPDATE_NICKNAME and is applied by updateNickName.
				Intent intent = new Intent(GroupInformationActivity.this, PersonalInformationChange.class);
				intent.putExtra("content", groupBaseInfo.getNickName());
				intent.putExtra("title", "更改名称");
				startActivityForResult(intent, UPDATE_NICKNAME);
			}
		});
		group_info_nickname_textview = (TextView) findViewById(R.id.group_info_nickname_textview);
		group_info_nickname_textview.setText(groupBaseInfo.getNickName());
		left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupInformationActivity.this.finish();
			}
		});
		title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setText("群聊信息(" + loginUsers.size() + ")");
		group_gridview = (GridView) findViewById(R.id.group_gridview);
		group_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Members occupy positions 0 to size-1, the add cell sits at size, and for
					// owners only the remove cell sits at size+1. Example: with 3 members, an
					// owner's position 4 opens the removal list and position 3 opens the picker.
					if (isGroupMain) {
						if (position == loginUsers.size() + 1) {
							// 删除
							Intent intent = new Intent(GroupInformationActivity.this, GroupDeleteListActivity.class);
							intent.putExtra("groupid", groupBaseInfo.getId());
							startActivityForResult(intent, DELETE_FRIEND);
						} else if (position == loginUsers.size()) {
							// 添加
							Intent intent = new Intent(GroupInformationActivity.this, GroupSelectListActivity.class);
							intent.putExtra("isAddFriend", true);
							intent.putExtra("groupid", groupBaseInfo.getId());
							startActivityForResult(intent, ADD_FRIEND);
						} else {
							// A member cell loads that user's profile. Taps made while a profile
							// request is pending are ignored inside getfriendInfo.
							getfriendInfo(loginUsers.get(position).getID());
						}
					} else {
						if (position == loginUsers.size()) {
							// 添加
							Intent intent = new Intent(GroupInformationActivity.this, GroupSelectListActivity.class);
							intent.putExtra("isAddFriend", true);
							intent.putExtra("groupid", groupBaseInfo.getId());
							startActivityForResult(intent, ADD_FRIEND);
						} else {
							getfriendInfo(loginUsers.get(position).getID());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		group_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Only member cells respond; the add and remove cells return false, leaving
					// the long press unconsumed.
					if (position < loginUsers.size()) {
						LoginUser loginUser = loginUsers.get(position);
						Intent intent = new Intent();
						// Hands back an @mention with a trailing space, for example "@A " for
						// nickname A, then closes this screen.
						intent.putExtra("nickname", "@"+loginUser.getNickName()+" ");
						setResult(RESULT_OK, intent);
						finish();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		group_info_members_count_text = (TextView) findViewById(R.id.group_info_members_count_text);
		group_info_members_count_text.setText("全部群聊成员(" + loginUsers.size() + ")");
		group_info_get_message_text = (TextView) findViewById(R.id.group_info_get_message_text);
		group_info_get_message_text.setOnClickListener(getMessageClickListener);
		group_info_delete_message_text = (TextView) findViewById(R.id.group_info_delete_message_text);
		group_info_delete_message_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Server-side deletion is gated by a password dialog. failed() does nothing,
					// so a wrong or cancelled entry leaves all data in place.
					GetMessageConfirmPassword getMessageConfirmPassword = new GetMessageConfirmPassword(GroupInformationActivity.this, new GetMessageConfirmPassword.GetMessageConfirmPassWordInterface() {

						@Override
						public void success() {
							try {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// The server request runs in the background and its
											// reply is ignored. Local deletion below proceeds at
											// once without waiting for it.
											BllHttpGet.sendIMUrl("Chat/DoGroupUserDeledate?gid=" + groupBaseInfo.getId() + "&uid=" + AccountManager.getLoginUser().getID());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();

								// Deletes this group's rows from SQLite, then empties the matching
								// session's message list without removing the session itself.
								sqliteUtil.deleteALLMessageByID(groupBaseInfo.getId(), true);
								int index = -1;
								for (int i = 0; i < customServiceIMInfos.size(); i++) {
									// Group ids are compared as integers. A non-numeric id throws
									// NumberFormatException, which skips both setResult and
									// finish.
									if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(groupBaseInfo.getId()), true)) {
										index = i;
										break;
									}
								}
								if (index >= 0) {
									customServiceIMInfos.get(index).getChatInfos().clear();
								}
								setResult(RESULT_OK);
								GroupInformationActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failed() {
						}
					});
					getMessageConfirmPassword.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		group_info_delete_local_message_text = (TextView) findViewById(R.id.group_info_delete_local_message_text);
		group_info_delete_local_message_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Same local cleanup as the server deletion above, without the password prompt
					// or the server call.
					sqliteUtil.deleteALLMessageByID(groupBaseInfo.getId(), true);
					int index = -1;
					for (int i = 0; i < customServiceIMInfos.size(); i++) {
						if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(groupBaseInfo.getId()), true)) {
							index = i;
							break;
						}
					}
					if (index >= 0) {
						customServiceIMInfos.get(index).getChatInfos().clear();
					}
					setResult(RESULT_OK);
					GroupInformationActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		group_info_file_record_text = (TextView) findViewById(R.id.group_info_file_record_text);
		group_info_file_record_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupInformationActivity.this, FileRecordActivity.class);
				intent.putExtra("isGroupChat", true);
				intent.putExtra("friendid", groupBaseInfo.getId());
				startActivity(intent);
			}
		});
		group_info_delete_textview = (TextView) findViewById(R.id.group_info_delete_textview);
		// Non-owners see the button relabelled as leaving the group; owners keep the layout's
		// text. The click handler applies the same owner test to choose which request to send.
		if (!TextUtils.equals(groupBaseInfo.getGroupMainID(), AccountManager.getLoginUser().getID())) {
			group_info_delete_textview.setText("退出本群");
		}
		group_info_delete_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The owner test is evaluated again here rather than read from
							// isGroupMain; both compare the same two ids.
							if (groupBaseInfo.getGroupMainID().equals(AccountManager.getLoginUser().getID())) {
								// Owner path: the whole group is deleted on the server and its
								// options text is shown. On success, a 0211 push goes to all
								// members.
								String result = BllHttpGet.sendIMUrl("Chat/DeleGroupInfo?gid=" + groupBaseInfo.getId());
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject = new JSONObject(result);
									boolean flag = jsonObject.getBoolean("flag");
									String options = jsonObject.getString("options");
									showToastOnActivity(options);
									if (flag) {
										PushService.sendGroupMessage("0211", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), "", "", groupBaseInfo.getMemberIDs());

										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// Runs on the UI thread after success. It clears
												// local data, drops the cached group, and returns
												// FINISH to the caller.
												delete();
												GroupStatic.removeGroupBaseInfo(groupBaseInfo.getId());
												setResult(CustomServiceListDetail.FINISH);
												finish();
											}
										});

									}
								}

							} else {
								// Member path: only this user leaves. On success, a 0210 push and
								// a 5002 notice carrying the leave text go to the members, and no
								// toast is shown.
								String result = BllHttpGet.sendIMUrl("Chat/OutGroupByUserid?gid=" + groupBaseInfo.getId() + "&uid=" + AccountManager.getLoginUser().getID());
								if (!TextUtils.isEmpty(result)) {
									boolean flag = new JSONObject(result).getBoolean("flag");
									if (flag) {
										PushService.sendGroupMessage("0210", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), "", "", groupBaseInfo.getMemberIDs());
										String contentString = AccountManager.getLoginUser().getNickName() + "退出了群聊";
										PushService.sendGroupMessage("5002", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), contentString, "", groupBaseInfo.getMemberIDs());

										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// Same cleanup as the owner path once the leave has
												// succeeded.
												delete();
												GroupStatic.removeGroupBaseInfo(groupBaseInfo.getId());
												setResult(CustomServiceListDetail.FINISH);
												finish();
											}
										});

									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		detail_info_intercom_text = (TextView) findViewById(R.id.detail_info_intercom_text);
		detail_info_intercom_text.setOnClickListener(intercomClickListener);
	}

	/**
	 * Runs on the main thread, since both callers post it there. The server request gets its own
	 * thread, while the SQLite rows and the session entry are removed immediately. Unlike the
	 * message-delete actions, the session is taken out of customServiceIMInfos entirely rather
	 * than only emptied.
	 */
	private void delete() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					BllHttpGet.sendIMUrl("Chat/DoGroupUserDeledate?gid=" + groupBaseInfo.getId() + "&uid=" + AccountManager.getLoginUser().getID());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		sqliteUtil.deleteALLMessageByID(groupBaseInfo.getId(), true);
		int index = -1;
		for (int i = 0; i < customServiceIMInfos.size(); i++) {
			if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(groupBaseInfo.getId()), true)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			customServiceIMInfos.remove(index);
		}
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		try {
			// Only onCreate calls this, when adapter is still null. Later list changes build a new
			// adapter in onActivityResult instead of reaching the else branch.
			if (adapter == null) {
				adapter = new GroupInformationAdapter(this, loginUsers, isGroupMain);
				group_gridview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息处理
	 * 
	 */
	private void combinList(JSONObject jsonObject) {
		// Turns one server history record into a CustomServiceChatInfo, attaches it to the group's
		// session and stores it in SQLite. FriendID is used as the group id and UserID as the
		// sender.
		try {
			String userid = jsonObject.getString("UserID");
			String type = jsonObject.getString("Type");
			String contentString = jsonObject.getString("StrText");
			String size = jsonObject.getString("Length");
			String date = jsonObject.getString("ServerDate");
			String userID = jsonObject.getString("UserID");
			String friendID = jsonObject.getString("FriendID");
			String originalUrl = "";
			// yuantu is optional and is used only by image records. Every key read with getString
			// or getLong throws when absent, and the whole record is then skipped.
			if (jsonObject.has("yuantu")) {
				originalUrl = jsonObject.getString("yuantu");
			}
			long timeStamp = jsonObject.getLong("TimeStmp");
			boolean ismyselef = false;
			if (AccountManager.getLoginUser().getID().equals(userID)) {
				ismyselef = true;
			}

			// 将对方id插入第一个
			int index = -1;
			for (int i = 0; i < customServiceIMInfos.size(); i++) {
				if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(friendID), true)) {
					index = i;
					break;
				}
			}
			CustomServicePersonInfo stemp;
			// The session moves to index 0 whether it already existed or was just created, so the
			// most recently touched session stays first.
			if (index >= 0) {
				stemp = customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			} else {
				stemp = new CustomServicePersonInfo(true);
			}
			if (customServiceIMInfos.size() > 0) {
				customServiceIMInfos.add(0, stemp);
			} else {
				customServiceIMInfos.add(stemp);
			}
			// This local groupBaseInfo shadows the static field, so from here on the record's own
			// group is used. It is null if GroupStatic does not hold that group.
			GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(friendID);
			if (groupBaseInfo != null) {
				stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
				stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
				stemp.setNickName(groupBaseInfo.getNickName());
			}
			stemp.setUserId(Integer.valueOf(friendID));
			stemp.addNoReadMessageCount();

			List<CustomServiceChatInfo> chatInfos;
			chatInfos = stemp.getChatInfos();
			// An empty existing list is replaced as well as a null one, which is why the list is
			// set back on the session below.
			if (chatInfos == null || chatInfos.size() == 0) {
				chatInfos = new ArrayList<CustomServiceChatInfo>();
			}

			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();

			// Maps the server type code to a local Mes_Type. An unrecognised code leaves the type
			// and content unset, but the record is still stored with the common fields set below.
			if (type.equals("5000")) {// 群组信息更改
				chatInfo.setMes_Type(9);
				chatInfo.setContent(contentString);
			} else if (type.equals("5001")) {// 禁言
				chatInfo.setMes_Type(10);
				chatInfo.setContent(contentString);
			} else if (type.equals("5002")) {// 退出群组
				chatInfo.setMes_Type(11);
				chatInfo.setContent(contentString);
			} else if (type.equals("0105")) {// 撤回消息
				chatInfo.setMes_Type(6);
				chatInfo.setContent(contentString);
			} else if (type.equals("0100")) {// -----文字类型
				chatInfo.setMes_Type(1);
				chatInfo.setContent(contentString);
			} else if (type.equals("0315")) { // 好友邀请
				chatInfo.setMes_Type(100);
				chatInfo.setContent(contentString);
			} else if (type.equals("0316")) { // 同意好友
				chatInfo.setMes_Type(101);
				chatInfo.setContent(contentString);
			} else if (type.equals("0355")) { // 群组邀请
				chatInfo.setMes_Type(102);
				chatInfo.setContent(contentString);
			} else if (type.equals("0356")) { // 同意群组
				chatInfo.setMes_Type(103);
				chatInfo.setContent(contentString);
			} else if (type.equals("0103")) { // ------图片类型
				chatInfo.setMes_Type(2);
				chatInfo.setServiceImageURL(contentString);
				chatInfo.setServiceImageOriginalURL(originalUrl);
			} else if (type.equals("0101")) { // --------语音类型
				chatInfo.setMes_Type(3);
				chatInfo.setServiceVoiceUrl(contentString);
				// Integer.valueOf on Length throws if it is not numeric, which drops the record.
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if (type.equals("0108")) {// -----视频呼叫类型
				chatInfo.setMes_Type(31);
				chatInfo.setServiceVoiceUrl(contentString);
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if (type.equals("0104")) {// ------文件类型
				chatInfo.setMes_Type(4);
				chatInfo.setServiceFileUrl(contentString);
				chatInfo.setFileParamFromUrl(contentString);
				chatInfo.setFileSize(size);
			} else if (type.equals("0102")) {// -----------视频类型
				chatInfo.setMes_Type(5);
				chatInfo.setServiceVideoUrl(contentString);
			} else if (type.equals("0106")) {// -----位置类型
				chatInfo.setMes_Type(7);
				chatInfo.setServiceLocationUrl(contentString);
				// Length carries comma-separated lat, lon, name and an optional address. For
				// example "31.2,121.5,Park" gives three parts and no address, while a fourth part
				// sets it. Fewer than three parts throws and drops the record.
				String[] strings = size.split(",");
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if (strings.length > 3) {// 地址字段可能不存在
					chatInfo.setLocationAddress(strings[3]);
				}

			} else if (type.equals("0107")) {// ---------------分享类型
				chatInfo.setMes_Type(8);
				chatInfo.setContent(contentString);
				// For share records, the Length field holds the page title.
				chatInfo.setWebShareTitle(size);
			}
			chatInfo.setSendType(3);
			chatInfo.setFromid(userid);
			chatInfo.setMes_Date(date);
			chatInfo.setTimeStamp(timeStamp);
			chatInfo.setMySelf(ismyselef);

			// Head photos come from the member entry when both the group and the sender are known;
			// otherwise the chat info keeps its defaults.
			LoginUser loginUser = groupBaseInfo != null ? groupBaseInfo.getMemberUserFromID(userid) : null;
			if (loginUser != null) {
				chatInfo.setLocalHeadphoto(loginUser.getLocalHeadImg());
				chatInfo.setServiceHeadphoto(loginUser.getServiceHeadImg());
			}
			chatInfo.setToken(jsonObject.getString("Token"));
			// When the caller set isHasData, the record goes only to SQLite below and is not added
			// to the in-memory list.
			if (!isHasData) {
				chatInfos.add(chatInfo);
			}
			stemp.setChatInfos(chatInfos);
			stemp.setChatInfo(chatInfo);
			// A failed insert takes the record back out of the list, keeping memory and SQLite in
			// step. If isHasData kept it out, remove finds nothing.
			boolean isSuccess = sqliteUtil.insertMessage(stemp);
			if (!isSuccess) {
				chatInfos.remove(chatInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private CustomServiceChatInfo getBaServiceChatInfo() {
		// Stamps the notice with the current local time twice: as yyyy-MM-dd HH:mm:ss text and as
		// epoch milliseconds.
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
		chatInfo.setMySelf(true);
		chatInfo.setMes_Date(myFmt2.format(new Date()));
		chatInfo.setTimeStamp(System.currentTimeMillis());
		chatInfo.setFromid(AccountManager.getLoginUser().getID());
		return chatInfo;
	}

	/**
	 * Does the same front-of-list move as combinList, but reads the session list from
	 * CustomServiceStatic and uses the group passed in. The chat info is marked as from the
	 * current user, yet set to not mySelf and unread. It gets a fresh 32-character hex token, a
	 * random UUID with its dashes removed. With isInsertSql false, as updateNickName passes,
	 * nothing reaches SQLite.
	 */
	private void addChatInfo(CustomServiceChatInfo chatInfo, GroupBaseInfo groupBaseInfo, boolean isInsertSql) {
		try {
			List<CustomServicePersonInfo> customServiceIMInfos = CustomServiceStatic.getCustomServicePersonInfos();
			// 将对方id插入第一个
			int index = -1;
			for (int i = 0; i < customServiceIMInfos.size(); i++) {
				if (customServiceIMInfos.get(i).isTheSameObject(Integer.valueOf(groupBaseInfo.getId()), true)) {
					index = i;
					break;
				}
			}

			CustomServicePersonInfo stemp;
			if (index >= 0) {
				stemp = customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			} else {
				stemp = new CustomServicePersonInfo(true);
			}
			if (customServiceIMInfos.size() > 0) {
				customServiceIMInfos.add(0, stemp);
			} else {
				customServiceIMInfos.add(stemp);
			}

			if (groupBaseInfo != null) {
				stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
				stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
			}
			stemp.setNickName(groupBaseInfo.getNickName());
			stemp.setUserId(Integer.valueOf(groupBaseInfo.getId()));
			// Each added notice raises the session's unread count by one.
			stemp.addNoReadMessageCount();

			List<CustomServiceChatInfo> chatInfos;
			chatInfos = stemp.getChatInfos();
			if (chatInfos == null) {
				chatInfos = new ArrayList<CustomServiceChatInfo>();
			}
			chatInfo.setFromid(AccountManager.getLoginUser().getID());
			chatInfo.setMySelf(false);
			chatInfo.setToken(UUID.randomUUID().toString().replaceAll("-", ""));
			chatInfo.setRead(false);
			chatInfos.add(chatInfo);
			stemp.setChatInfos(chatInfos);
			stemp.setChatInfo(chatInfo);
			if (isInsertSql) {
				boolean isSuccess = sqliteUtil.insertMessage(stemp);
				if (!isSuccess) {
					chatInfos.remove(chatInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否正在请求好友信息
	 */
	private boolean isClickLeftHeadPhoto = false;

	/**
	 * 请求好友信息
	 * 
	 * @param id
	 */
	private void getfriendInfo(final String id) {
		// isClickLeftHeadPhoto blocks a second request while one is in flight. It is cleared on
		// every path through run, including errors and a null options value, so a later tap works
		// again.
		if (!isClickLeftHeadPhoto) {
			isClickLeftHeadPhoto = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String result = BllHttpGet.sendIMUrl("Admin/GetInfo?userid=" + id);
						if (!TextUtils.isEmpty(result)) {

							JSONObject jsonObject = new JSONObject(result);
							if (!jsonObject.isNull("options")) {
								JSONObject stemp = jsonObject.getJSONObject("options");
								final LoginUser loginUser = new LoginUser();
								// getString and getInt throw for a missing key, which aborts the
								// whole profile. Display and IsVIP use optInt and default to 0
								// when absent.
								loginUser.setGender(stemp.getInt("Gender"));
								loginUser.setHeadImg(stemp.getString("HeadImg"));
								loginUser.setID(stemp.getString("ID"));
								loginUser.setLoginName(stemp.getString("Account"));
								loginUser.setNickName(stemp.getString("NickName"));
								loginUser.setRemark(stemp.getString("Remark"));
								loginUser.setSignature(stemp.getString("Signature"));
								loginUser.setSchoolID(stemp.getString("schoolID"));
								loginUser.setSchoolName(stemp.getString("schoolName"));
								loginUser.setAdmissiondate(stemp.getString("enrollmentyear"));
								loginUser.setBirthdayDate(stemp.getString("birthDay"));
								loginUser.setConstellations(stemp.getString("constellation"));
								loginUser.setDepartment(stemp.getString("schoolDepart"));
								loginUser.setHometown(stemp.getString("birthplace"));
								loginUser.setLovestate(stemp.getString("lovestatus"));
								loginUser.setQualifications(stemp.getString("edu"));
								loginUser.setCon(stemp.getInt("con"));
								loginUser.setPhotos(stemp.getString("picalbum"));
								loginUser.setRemarkNick(stemp.getString("RemarkNick"));
								loginUser.setDisplay(stemp.optInt("Display"));
								loginUser.setVIP(stemp.optInt("IsVIP"));
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// The profile is handed over through a static field on
										// FriendPersinalInformation, which is set before
										// startActivity.
										FriendPersinalInformation.loginUser = loginUser;
										Intent intent = new Intent(GroupInformationActivity.this, FriendPersinalInformation.class);
										intent.putExtra("isFromListDetail", true);
										startActivity(intent);
									}
								});
							}
						}
						isClickLeftHeadPhoto = false;
					} catch (Exception e) {
						isClickLeftHeadPhoto = false;
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * 获取服务器上的群聊记录
	 */
	private OnClickListener getMessageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Fetching history also requires the password dialog, and failed() again does
				// nothing.
				GetMessageConfirmPassword getMessageConfirmPassword = new GetMessageConfirmPassword(GroupInformationActivity.this, new GetMessageConfirmPassword.GetMessageConfirmPassWordInterface() {

					@Override
					public void success() {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									LoginUser loginUser = AccountManager.getLoginUser();
									// The token of the oldest message stored locally for this
									// group is sent as the token parameter. The reply's records
									// are then merged one by one through combinList on this worker
									// thread.
									String token = sqliteUtil.getOldestMessageById(groupBaseInfo.getId(), true);
									String result = BllHttpGet.sendIMUrl("Chat/GetGroupChatMessage?userid=" + loginUser.getID() + "&groupid=" + groupBaseInfo.getId() + "&token=" + token);
									if (!TextUtils.isEmpty(result)) {
										JSONObject jsonObject = new JSONObject(result);
										final JSONArray jsonArray = jsonObject.getJSONArray("options");
										String msg = jsonObject.getString("msg");
										// msg is shown only when non-empty. A missing options or
										// msg key throws, and then nothing is merged and the
										// screen stays open.
										if (!TextUtils.isEmpty(msg)) {
											showToastOnActivity(msg);
										}
										JSONObject stemp;
										for (int i = 0; i < jsonArray.length(); i++) {
											stemp = jsonArray.getJSONObject(i);
											combinList(stemp);
										}
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// RESULT_OK is set only when at least one record
												// came back; the screen closes either way.
												if (jsonArray.length() != 0) {
													setResult(RESULT_OK);
												}
												finish();
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void failed() {
					}
				});
				getMessageConfirmPassword.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * 对讲点击事件
	 */
	private OnClickListener intercomClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Sets a static flag on CustomServiceListDetail and closes this screen. Nothing in
				// this class reads the flag back.
				CustomServiceListDetail.isIntercom = true;
				GroupInformationActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
