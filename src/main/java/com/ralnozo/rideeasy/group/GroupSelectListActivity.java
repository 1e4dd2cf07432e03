/*
 * Lets the user pick friends either to create a new group chat or to add members to an existing
 * group, then calls the IM server and updates the shared in-memory conversation and group lists.
 * onCreate reads the mode flags and group from the intent, init wires the search box, back button,
 * confirm button and list clicks, and initData then pre-selects users and builds the adapter.
 * Every selection toggle goes through onClickCheckBox, which keeps ids, addFriends, the avatar
 * strip and each user's select flag in step and enables confirm by count. Confirm runs addFriend
 * or creatGroup on a background thread and posts UI work and finish back to the main thread, while
 * a push listener can also close the screen.
 */
package com.ralnozo.rideeasy.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.adapter.GroupSelectListAdapter;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.group.view.GroupQuickAlphabeticBar;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SendMessageResult;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSelectListActivity extends BaseActivity {

	/**
	 * Everyone who will end up in the group: create mode starts it with the logged-in user, add
	 * mode with the existing visible members, single-chat mode with both chat parties; picks are
	 * appended, deselections removed, and server-refused IDs stripped out.
	 */
	private List<LoginUser> ids = new ArrayList<>();
	/**
	 * Only the users picked on this screen; addFriend sends these as memberIds and names them in
	 * the invitation notice, unlike ids, which also holds the members already present.
	 */
	private List<LoginUser> addFriends = new ArrayList<>();
	private GroupBaseInfo groupBaseInfo;
	private String groupid;
	private GroupSelectListAdapter adapter;
	private GroupQuickAlphabeticBar alphabeticBar;
	private ListView contactList;
	/**
	 * Friend list from FriendStatic; selection flags are toggled directly on these objects and
	 * reset to false in onDestroy.
	 */
	private List<LoginUser> loginUsers;
	/**
	 * List the adapter currently shows, either loginUsers itself or a filtered subset; item-click
	 * positions index into this list, so it must be replaced together with the adapter.
	 */
	private List<LoginUser> associationPersonBaseInfos = new ArrayList<>();
	private LinearLayout group_select_headphoto_linearLayout;
	private EditText forward_search_edittext;
	private TextView group_select_confirm_textview;
	private ImageView left_bnt;
	/**
	 * True selects add-members mode: confirm calls addFriend, existing members cannot be toggled,
	 * and the confirm count excludes them.
	 */
	private boolean isAddFriend = false;
	private BitmapCache bitmapCache;
	/**
	 * Avatar views in the header strip keyed by the numeric user ID, so removeImageView can find
	 * the view added for a user.
	 */
	private HashMap<Integer, ImageView> selectImageViews = new HashMap<>();

	/**
	 * Set when started from a one-to-one chat; that chat partner is pre-selected and clicks on
	 * them are ignored.
	 */
	private boolean singleChatAddFriend = false;
	private String singleChatFriendID = "";
	private IMSqliteUtil sqliteUtil;
	/**
	 * 服务器消息监听
	 */
	private PushDataListener pushDataListener = new PushDataListener() {

		@Override
		public void pushData(String logcontent) {
			try {
				// The first separator occurrence is removed before splitting, so a payload that
				// starts with the separator does not yield an empty first element.
				String content = logcontent.replaceFirst("\u307c\u2228", "");
				String[] serverContent = content.split("\u307c\u2228");// 可能收到多条消息合并发送的情况
				for (int i = 0; i < serverContent.length; i++) {
					if (serverContent[i].startsWith("1211")) {
						// For messages of this type, SocketConn.TimeStartsubstring cuts a group ID
						// out of the message text, and that ID is compared with groupid.
						String fromID = SocketConn.TimeStartsubstring(serverContent[i], 24, 20);
						if (TextUtils.equals(groupid, fromID)) {
							// finish() is posted to the UI thread rather than called from the
							// listener, and only for a message whose group ID equals this
							// activity's groupid.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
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
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_select_list_activity);

		try {
			// Registered before anything else in the try, and removed again in onDestroy; any
			// exception during setup finishes the activity at once.
			PushService.addPushDataListener(pushDataListener);

			bitmapCache = new BitmapCache(this);
			isAddFriend = getIntent().getBooleanExtra("isAddFriend", false);
			singleChatAddFriend=getIntent().getBooleanExtra("singleChatAddFriend", false);
			singleChatFriendID=getIntent().getStringExtra("singleChatFriendID");

			groupid = getIntent().getStringExtra("groupid");
			// Only add mode reads this stored group's members; creatGroup builds its own
			// GroupBaseInfo from the server reply.
			groupBaseInfo = GroupStatic.getGroupBaseInfo(groupid);

			sqliteUtil = new IMSqliteUtil(this);

			// init must run first because setAdapter, reached from initData, uses contactList and
			// alphabeticBar, which init looks up.
			init();
			initData();

		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		loginUsers = FriendStatic.getCloneFriendUsers();
		// Single-chat mode seeds ids with the logged-in user and the chat partner, so ids holds 2
		// and the create rule in onClickCheckBox needs at least one more pick before confirm is
		// enabled.
		if (singleChatAddFriend) {
			ids.add(AccountManager.getLoginUser());
			LoginUser loginUser = FriendStatic.getFriendUser(singleChatFriendID).cloneLoginUser();
			ids.add(loginUser);

			for (int j = 0; j < loginUsers.size(); j++) {
				if (loginUsers.get(j).getID().equals(singleChatFriendID)) {
					loginUsers.get(j).setSelectGroup(!loginUsers.get(j).isSelectGroup());
				}
			}
		}else {
			if (!isAddFriend) {
				ids.add(AccountManager.getLoginUser());
			} else {
				// Add mode seeds ids with every visible member and flips the select flag on the
				// matching friend entries, so they show as selected and the confirm count becomes
				// ids.size() minus the member count.
				ids.addAll(groupBaseInfo.getVisiableMemberUsers());
				for (int i = 0; i < groupBaseInfo.getVisiableMemberUsers().size(); i++) {
					for (int j = 0; j < loginUsers.size(); j++) {
						if (loginUsers.get(j).getID().equals(groupBaseInfo.getVisiableMemberUsers().get(i).getID())) {
							loginUsers.get(j).setSelectGroup(!loginUsers.get(j).isSelectGroup());
						}
					}
				}
			}
		}
		// The shown list starts as the whole friend list; the search watcher may later swap it for
		// a filtered one.
		associationPersonBaseInfos = loginUsers;
		setAdapter(associationPersonBaseInfos);
	}

	private void init() {
		group_select_headphoto_linearLayout = (LinearLayout) findViewById(R.id.group_select_headphoto_linearLayout);
		forward_search_edittext = (EditText) findViewById(R.id.forward_search_edittext);
		forward_search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {

					// Non-empty trimmed text builds a fresh list of users matched by
					// isContainSimilar; empty text restores loginUsers. Each change installs a new
					// adapter over the result.
					String content = s.toString().trim();
					if (!TextUtils.isEmpty(content)) {
						associationPersonBaseInfos = new ArrayList<LoginUser>();
						for (int i = 0; i < loginUsers.size(); i++) {
							if (loginUsers.get(i).isContainSimilar(content)) {
								associationPersonBaseInfos.add(loginUsers.get(i));
							}
						}
					} else {
						associationPersonBaseInfos = loginUsers;
					}
					setAdapter(associationPersonBaseInfos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The back button only finishes; nothing picked here is sent to the server.
		left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		group_select_confirm_textview = (TextView) findViewById(R.id.group_select_confirm_textview);
		group_select_confirm_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Each confirm tap starts a new thread; this flag, checked and set on the UI
				// thread, makes a tap ignored while an earlier request is still running, and it
				// is cleared once that request returns.
				if (isRequest) {
					return;
				}
				isRequest = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (isAddFriend) {
							addFriend();
						} else {
							creatGroup();
						}
						isRequest = false;
					}

					private void addFriend() {
						try {

							String id = "";

							// Comma-joins the picked IDs and drops the leading comma, e.g. IDs 7
							// and 9 give ",7,9" and then "7,9"; with no picks the string stays
							// empty.
							for (int i = 0; i < addFriends.size(); i++) {
								id = id + "," + addFriends.get(i).getID();
							}
							id = id.replaceFirst(",", "");

							// Server call that adds memberIds to group gid on behalf of the
							// logged-in user; any non-empty msg in the reply is shown as a toast
							// even when flag is false.
							String result = BllHttpGet.sendIMUrl("Chat/InsertIntoGroupUser?" + "gid=" + groupid + "&memberIds=" + id + "&uid=" + AccountManager.getLoginUser().getID());
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								boolean flag = jsonObject.getBoolean("flag");
								String msg = jsonObject.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									showToastOnActivity(msg);
								}
								// "Ids" is required here while "existIds" is read with
								// optJSONArray; users whose ID is listed in "Ids" are removed from
								// ids below and named in a local notice.
								JSONArray jsonArray = jsonObject.getJSONArray("Ids");
								JSONArray existArray = jsonObject.optJSONArray("existIds");
								if (flag && groupBaseInfo != null) {
									List<LoginUser> removesLoginUsers = new ArrayList<>();
									if (jsonArray.length() != 0) {

										// Removal goes through the iterator so ids can shrink
										// while being walked; each removed user is kept in
										// removesLoginUsers for the notice text.
										for (Iterator<LoginUser> it = ids.iterator(); it.hasNext();) {
											LoginUser stemp = it.next();
											for (int i = 0; i < jsonArray.length(); i++) {
												if (stemp.getID().equals(jsonArray.get(i))) {
													removesLoginUsers.add(stemp);
													it.remove();
												}
											}
										}
									}
									List<LoginUser> existLoginUsers = new ArrayList<>();
									if (existArray.length() != 0) {

										// Users listed in existIds are only collected here; unlike
										// refused users they stay in ids.
										for (Iterator<LoginUser> it = ids.iterator(); it.hasNext();) {
											LoginUser stemp = it.next();
											for (int i = 0; i < existArray.length(); i++) {
												if (stemp.getID().equals(existArray.get(i))) {
													existLoginUsers.add(stemp);
												}
											}
										}
									}

									// ids, now without refused users, becomes the member list of
									// the stored group and is passed to GroupStatic before the
									// join notification goes out to groupBaseInfo's member IDs.
									groupBaseInfo.setMemberUsers(ids);
									GroupStatic.setLoginUsers(ids);

									/** **************************************发送进群通知************************************************ **/
									PushService.sendGroupMessage("0210", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), "", "", groupBaseInfo.getMemberIDs());
									/** **************************************发送进群通知************************************************ **/

									if (jsonArray.length() != 0) {
										String name = "";
										for (int i = 0; i < removesLoginUsers.size(); i++) {
											name = name + "、" + removesLoginUsers.get(i).getNickName();
										}
										// Names are joined with the list mark and the first one
										// dropped, e.g. users A and B give "、A、B" and then "A、B".
										name = name.replaceFirst("、", "");
										String content = "您无法邀请您未添加你为好友的用户进群聊，请先向" + name + "发送好友验证申请。对方通过验证后，才能加入群聊。";
										final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
										chatInfo.setContent(content);
										chatInfo.setMes_Type(6);
										chatInfo.setRemovesLoginUsers(removesLoginUsers);
										combinList(chatInfo, groupBaseInfo, true);

									} else if (existArray.length() == 0) {
										String name = "";
										for (int i = 0; i < addFriends.size(); i++) {
											name = name + "、" + addFriends.get(i).getNickName();
										}
										name = name.replaceFirst("、", "");
										String content = AccountManager.getLoginUser().getNickName() + "邀请" + name + "加入群聊";
										final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
										chatInfo.setContent(content);
										chatInfo.setMes_Type(6);
										combinList(chatInfo, groupBaseInfo, false);

										/** **************************************发送文字消息************************************************ **/
										final SendMessageResult stemp = PushService.sendGroupMessage("0105", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), content, "", groupBaseInfo.getMemberIDs());
										final SendMessageResult sendMessageResult = stemp;
										// The send result is applied on the UI thread: success
										// stores server token, date and timestamp with sendType 3;
										// failure stores the local token with sendType 2, and a
										// "DELETE" result also marks the message as not from a
										// friend in memory and in the database.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (sendMessageResult.isSuccess()) {
													chatInfo.setSendType(3);
													chatInfo.setToken(sendMessageResult.getServerToken());
													chatInfo.setMes_Date(sendMessageResult.getSerDate());
													chatInfo.setTimeStamp(sendMessageResult.getTimeStamp());
												} else {
													chatInfo.setSendType(2);
													chatInfo.setToken(sendMessageResult.getLocalToken());
													if ("DELETE".equals(sendMessageResult.getResult())) {
														chatInfo.setFriend(false);
														sqliteUtil.updateMessageForIsFriend(sendMessageResult.getLocalToken());
													}
												}
											}
										});
									}

									// Runs whenever flag is true and the stored group exists,
									// whichever notice branch was taken.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											setResult(Activity.RESULT_OK);
											finish();
										}
									});
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void creatGroup() {
						try {

							String nickName = "";
							String id = "";

							// ids includes the logged-in user, so they are sent in memberIds too;
							// nicknames are comma-joined and URL-encoded, the ID list is not
							// encoded.
							for (int i = 0; i < ids.size(); i++) {
								nickName = nickName + "," + ids.get(i).getNickName();
								id = id + "," + ids.get(i).getID();
							}

							nickName = Uri.encode(nickName.replaceFirst(",", ""));
							id = id.replaceFirst(",", "");

							// Server call creating a group from the logged-in user, the joined
							// nicknames and member IDs; msg is shown as a toast before flag is
							// checked.
							String result = BllHttpGet.sendIMUrl("Chat/AddGroupLy?" + "userid=" + AccountManager.getLoginUser().getID() + "&nickname=" + nickName + "&memberIds=" + id);
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								boolean flag = jsonObject.getBoolean("flag");
								String msg = jsonObject.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									showToastOnActivity(msg);
								}
								JSONArray jsonArray = jsonObject.getJSONArray("Ids");
								if (flag) {

									List<LoginUser> removesLoginUsers = new ArrayList<>();
									if (jsonArray.length() != 0) {

										// Refused users leave ids before it becomes the new
										// group's member list, while the memberIDs string set
										// below is the one built before this loop.
										for (Iterator<LoginUser> it = ids.iterator(); it.hasNext();) {
											LoginUser stemp = it.next();
											for (int i = 0; i < jsonArray.length(); i++) {
												if (stemp.getID().equals(jsonArray.get(i))) {
													removesLoginUsers.add(stemp);
													it.remove();
												}
											}
										}
									}
									// The new group's fields come from the "options" object; a
									// missing key throws, which is caught below, so nothing is
									// saved and the activity stays open.
									JSONObject stemp = jsonObject.getJSONObject("options");
									// This local groupBaseInfo hides the field of the same name;
									// everything from here on refers to the newly created group.
									final GroupBaseInfo groupBaseInfo = new GroupBaseInfo();
									groupBaseInfo.setGroupMainID(stemp.getString("T_User_id"));
									groupBaseInfo.setGroupNum(stemp.getString("login"));
									groupBaseInfo.setId(stemp.getString("id"));
									groupBaseInfo.setMaxPeople(stemp.getInt("maxPeople"));
									groupBaseInfo.setNickName(stemp.getString("nickname"));
									groupBaseInfo.setRemark(stemp.getString("remark"));
									groupBaseInfo.setServerHeadImg(stemp.getString("headimg"));
									groupBaseInfo.setSignature(stemp.getString("signature"));
									groupBaseInfo.setMemberIDs(id);
									groupBaseInfo.setMemberUsers(ids);

									// The group is added to the shared lists before the chat
									// screen is started, and the rest of this method keeps running
									// on the background thread after that start is posted.
									savedata(groupBaseInfo);

									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												Intent intent = new Intent(GroupSelectListActivity.this, CustomServiceListDetail.class);
												intent.putExtra("isGroupChat", true);
												// The group ID is parsed as an Integer for the chat
												// screen; if that throws, the error is printed and
												// the activity still sets RESULT_OK and finishes.
												intent.putExtra("userid", Integer.valueOf(groupBaseInfo.getId()));
												intent.putExtra("toNickName", groupBaseInfo.getNickName());
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
											setResult(Activity.RESULT_OK);
											finish();
										}
									});

									/** **************************************发送进群通知************************************************ **/
									PushService.sendGroupMessage("0210", AccountManager.getLoginUser().getID(), groupBaseInfo.getId(), "", "", groupBaseInfo.getMemberIDs());
									/** **************************************发送进群通知************************************************ **/

									if (jsonArray.length() != 0) {
										String name = "";
										for (int i = 0; i < removesLoginUsers.size(); i++) {
											name = name + "、" + removesLoginUsers.get(i).getNickName();
										}
										name = name.replaceFirst("、", "");
										String content = "您无法邀请您未添加你为好友的用户进群聊，请先向" + name + "发送好友验证申请。对方通过验证后，才能加入群聊。";
										final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
										chatInfo.setContent(content);
										chatInfo.setMes_Type(6);
										chatInfo.setRemovesLoginUsers(removesLoginUsers);
										combinList(chatInfo, groupBaseInfo, true);

									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					private void savedata(GroupBaseInfo groupBaseInfo) {

						try {
							// The new group is appended to the shared group list, and a
							// conversation entry for it is put at the front of the conversation
							// list.
							GroupStatic.getGroupBaseInfos().add(groupBaseInfo);

							CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo(true);
							customServicePersonInfo.setUserId(Integer.valueOf(groupBaseInfo.getId()));
							customServicePersonInfo.setNickName(groupBaseInfo.getNickName());
							customServicePersonInfo.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());

							List<CustomServicePersonInfo> customServicePersonInfos = CustomServiceStatic.getCustomServicePersonInfos();
							// Both branches put the entry at position 0; add on an empty list and
							// add(0, …) end up the same.
							if (customServicePersonInfos.size() == 0) {
								customServicePersonInfos.add(customServicePersonInfo);
							} else {
								customServicePersonInfos.add(0, customServicePersonInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}).start();
			}
		});

		contactList = (ListView) findViewById(R.id.contact_list);
		alphabeticBar = (GroupQuickAlphabeticBar) findViewById(R.id.fast_scroller);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					LoginUser loginUser = associationPersonBaseInfos.get(position);
					onClickCheckBox(loginUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private volatile boolean isRequest = false;

	/**
	 * Builds a message from the logged-in user marked as sent by this user; date and timestamp are
	 * filled in by the TimeUtil callback instead of being returned.
	 */
	private CustomServiceChatInfo getBaServiceChatInfo() {

		final CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
		chatInfo.setMySelf(true);
		TimeUtil.getServiceTime(new TimeUtil.ServiceTimeCallBack() {

			@Override
			public void serviceTime(String time, long timeStmp) {
				chatInfo.setMes_Date(time);
				chatInfo.setTimeStamp(timeStmp);
			}
		});
		chatInfo.setFromid(AccountManager.getLoginUser().getID());
		return chatInfo;
	}

	/**
	 * 合并消息列表
	 * 
	 * @param chatInfo
	 *            消息对象
	 * @param groupBaseInfo
	 *            群对象
	 * @param isInsertSql
	 *            是否保存数据库
	 */
	private void combinList(CustomServiceChatInfo chatInfo, GroupBaseInfo groupBaseInfo, boolean isInsertSql) {
		try {

			List<CustomServicePersonInfo> customServiceIMInfos = CustomServiceStatic.getCustomServicePersonInfos();

			// Looks for a conversation entry matching the group ID as a group; a found entry is
			// moved to the front, otherwise a new entry is created and placed at the front.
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

			// Each notice added here raises the unread count of the group's conversation by one.
			stemp.addNoReadMessageCount();
			List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
			if (chatInfos == null) {
				chatInfos = new ArrayList<>();
			}
			// The message is re-stamped as not sent by this user, unread, with a new token made
			// from a random UUID without dashes.
			chatInfo.setFromid(AccountManager.getLoginUser().getID());
			chatInfo.setMySelf(false);
			chatInfo.setToken(UUID.randomUUID().toString().replaceAll("-", ""));
			chatInfo.setRead(false);
			chatInfos.add(chatInfo);
			stemp.setChatInfos(chatInfos);
			stemp.setChatInfo(chatInfo);
			// Only when isInsertSql is true is the entry written to the database; if that insert
			// fails the message is taken back out of the chat list.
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
	 * 点击进群成员放入已选成员
	 * 
	 * @param loginUser
	 */
	public void onClickCheckBox(LoginUser loginUser) {
		try {
			// 单聊拉群时，对方好友不能取消选中
			if (singleChatAddFriend && loginUser.getID().equals(singleChatFriendID)) {
				
			}else {
				// In add mode, tapping a current member returns before anything changes, so
				// existing members cannot be deselected.
				if (isAddFriend) {
					for (int i = 0; i < groupBaseInfo.getMemberUsers().size(); i++) {
						if (loginUser.getID().equals(groupBaseInfo.getMemberUsers().get(i).getID())) {
							return;
						}
					}
				}
				// The flag still holds the old state here, so false means this tap selects;
				// selecting also clears any search text, which makes the watcher restore the full
				// list.
				if (!loginUser.isSelectGroup()) {
					ids.add(loginUser);
					addFriends.add(loginUser);
					addImageView(loginUser);
					String content = forward_search_edittext.getText().toString().trim();
					if (!TextUtils.isEmpty(content)) {
						forward_search_edittext.setText("");
					}

				} else {
					ids.remove(loginUser);
					addFriends.remove(loginUser);
					removeImageView(loginUser);
				}
				// Flipped only after the lists and avatars are updated, since the branch above
				// chose by the old value.
				loginUser.setSelectGroup(!loginUser.isSelectGroup());

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (isAddFriend) {
					// Add mode counts only new picks, e.g. 4 visible members and 6 entries in ids
					// give "确定(2)"; below one new pick confirm is disabled.
					if (ids.size() - groupBaseInfo.getVisiableMemberUsers().size() < 1) {
						group_select_confirm_textview.setEnabled(false);
						group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
						group_select_confirm_textview.setText("确定");
					} else {
						group_select_confirm_textview.setEnabled(true);
						group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
						group_select_confirm_textview.setText("确定(" + (ids.size() - groupBaseInfo.getVisiableMemberUsers().size()) + ")");
					}
				} else {
					// Create mode needs at least the logged-in user plus two others; the label
					// excludes the logged-in user, e.g. ids of 4 shows "确定(3)".
					if (ids.size() < 3) {
						group_select_confirm_textview.setEnabled(false);
						group_select_confirm_textview.setTextColor(getResources().getColor(R.color.black));
						group_select_confirm_textview.setText("确定");
					} else {
						group_select_confirm_textview.setEnabled(true);
						group_select_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
						group_select_confirm_textview.setText("确定(" + (ids.size() - 1) + ")");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * 设置Adapter
	 * 
	 * @param applyNewPersonBaseInfos
	 *            人员列表
	 */
	private void setAdapter(List<LoginUser> applyNewPersonBaseInfos) {
		try {
			// A new adapter is built on every call, and the alphabetic bar is re-linked to the
			// list and the fast_position text view each time.
			adapter = new GroupSelectListAdapter(this, applyNewPersonBaseInfos, alphabeticBar);
			contactList.setAdapter(adapter);
			alphabeticBar.init((TextView) findViewById(R.id.fast_position));
			alphabeticBar.setListView(contactList);
			alphabeticBar.setHight(alphabeticBar.getHeight());
			alphabeticBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// The push listener is removed so it stops closing this activity, then every select
			// flag in loginUsers is reset to false.
			PushService.removePushDataListener(pushDataListener);
			// 清空选中标记
			for (int i = 0; i < loginUsers.size(); i++) {
				loginUsers.get(i).setSelectGroup(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 添加头像
	 * 
	 * @param loginUser
	 */
	private void addImageView(LoginUser loginUser) {
		try {
			ImageView imageView = new ImageView(this);
			// Each avatar is a 50dp square with 10dp left, top and bottom margins, converted to
			// pixels by Conn.dip2px.
			int width = Conn.dip2px(this, 50);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
			linearParams.leftMargin = Conn.dip2px(this, 10);
			linearParams.topMargin = Conn.dip2px(this, 10);
			linearParams.bottomMargin = Conn.dip2px(this, 10);
			imageView.setLayoutParams(linearParams);
			group_select_headphoto_linearLayout.addView(imageView);
			selectImageViews.put(Integer.valueOf(loginUser.getID()), imageView);
			// The local image is used only when it is non-empty and ImageUtils says it matches the
			// server image; otherwise a placeholder is shown and a non-empty server image is
			// downloaded asynchronously.
			if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
				// The tag records which local path this view expects, so the bitmap callback can
				// drop a load that no longer matches.
				imageView.setTag(loginUser.getLocalHeadImg());
				bitmapCache.displayBmp(imageView, "", loginUser.getLocalHeadImg(), callback);
			} else {
				imageView.setImageResource(R.drawable.touxiang);
				if (!TextUtils.isEmpty(loginUser.getServiceHeadImg())) {
					ImageUtils.downloadAsyncTask(imageView, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 移出头像
	 * 
	 * @param loginUser
	 */
	private void removeImageView(LoginUser loginUser) {
		try {
			// Looks the view up by the same numeric ID used in addImageView, removes it from the
			// strip and drops the map entry.
			ImageView imageView = selectImageViews.get(Integer.valueOf(loginUser.getID()));
			group_select_headphoto_linearLayout.removeView(imageView);
			selectImageViews.remove(Integer.valueOf(loginUser.getID()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Download callback for avatars; it only acts for users still in ids.
	 */
	public class DownLoadFileInterface extends DownLoadHeadCallBack {

		@Override
		public void show(String serverurl, ImageView imageView, String imageLocalUrl) {
			try {
				for (int i = 0; i < ids.size(); i++) {
					LoginUser loginUser = ids.get(i);
					// A downloaded file is accepted for each selected user whose server image URL
					// equals the downloaded URL and matches the local file; that user's local path
					// is updated and the image shown.
					if (TextUtils.equals(loginUser.getServiceHeadImg(), serverurl) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), imageLocalUrl)) {
						loginUser.setLocalHeadImg(imageLocalUrl);
						imageView.setTag(imageLocalUrl);
						bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface();
	/**
	 * params[0] is the path that was loaded; the bitmap is set only if it still equals the view's
	 * tag, so a view whose tag changed since the load began keeps its current image.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};


}
