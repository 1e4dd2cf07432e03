/*
 * Builds and runs the chat conversation list: it inflates a layout with a ListView of chat
 * partners (friends, groups and one bulk-send assistant entry) and keeps the entries in
 * customServiceIMInfos, which is published to CustomServiceStatic after changes. Saved
 * conversations are loaded from SQLite once per process, guarded by the static isInitSQLData flag.
 * Pushed text reaches pushDataListener, is split into records and dispatched by prefix; message
 * records lead praseMessage to fetch the messages over HTTP, and combinList merges each JSON
 * message into the list and the database on the UI thread. onResume drives a refresh (load or
 * reuse the list, add the assistant entry, sync names and avatars, maybe fetch offline messages),
 * and setAdapt sorts pinned entries first and newest first before updating the adapter. The
 * context is cast to Activity and MainActivity throughout, and onDestroy must be called to
 * unregister the push listener.
 */
package com.ralnozo.rideeasy.customserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.friend.FriendSearchList;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantBaseInfo;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantListActivity;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线聊天列表
 * 
 */
public class CustomServiceList extends View {
	// 界面布局引用固定变量
	private ListView custom_service_listView;
	/**
	 * Hint image; setAdapt shows it only while the list is empty, and tapping it opens the friend
	 * search screen.
	 */
	private ImageView custom_service_tishi;
	/**
	 * Must be a MainActivity: it is cast to Activity for runOnUiThread and to MainActivity for the
	 * pager, the unread badge and friend list refreshes.
	 */
	private Context context;
	// 数据适配器
	private CustomServiceListAdapter customServiceListAdapter;
	// 在线聊天对象集合（对应多个对个聊天对象的内容）
	private List<CustomServicePersonInfo> customServiceIMInfos = new ArrayList<CustomServicePersonInfo>();
	/**
	 * Root of the inflated layout; this holds the visible widgets, not the CustomServiceList
	 * instance itself, so the host must place this view on screen.
	 */
	public View view;
	// 从管理类中获取缓存中用户ID
	private String id;
	// 消息接收通知刷新界面接口
	public static ReceiveMessage receiveMessage = null;
	// 网络错误头部
	private View headErrorNetview;
	// 是否显示网络错误头部标记
	private boolean isShowErrorNetHead = false;
	/**
	 * Shared database helper used by combinList and the delete paths; onResume's first load uses
	 * its own local instance instead.
	 */
	private IMSqliteUtil sqliteUtil;
	// 本地数据库中的对话列表是否已加载
	public static boolean isInitSQLData = false;
	/**
	 * Second entry point to the friend search screen, wired the same way as the hint image.
	 */
	private ImageView custom_service_listView_chat_image;
	/**
	 * Set only after both offline requests in one run returned non-empty results; from then on
	 * every onResume requests offline data again, whatever the static flags say.
	 */
	private boolean isHasRequestOffLineData = false;// 请求离线信息标记
	/**
	 * Set before the background request starts and cleared when it ends or fails, so overlapping
	 * onResume calls start at most one request at a time.
	 */
	private boolean isRequestOffline = false;// 防止多次同时请求离线信息

	/**
	 * 内容对比排序(聊天最后内容的时间和人员是否置顶)
	 */
	private Comparator<CustomServicePersonInfo> comparator = new Comparator<CustomServicePersonInfo>() {
		// Pinned entries come before unpinned ones; otherwise the entry whose last message has the
		// larger timestamp comes first. Example: both unpinned, timestamps 2000 and 1000, so the
		// result is -1 and the 2000 entry is listed on top.
		public int compare(CustomServicePersonInfo l, CustomServicePersonInfo r) {
			int compare = 0;
			try {
				if (l.isTop() && !r.isTop()) {
					return -1;
				} else if (!l.isTop() && r.isTop()) {
					return 1;
				} else {
					// The last element is taken as the latest message, which holds because
					// comparatorChat sorts each chat list oldest first.
					CustomServiceChatInfo l_info = l.getChatInfos().get(
							l.getChatInfos().size() - 1);
					CustomServiceChatInfo r_info = r.getChatInfos().get(
							r.getChatInfos().size() - 1);
					long time_l = l_info.getTimeStamp();
					long time_r = r_info.getTimeStamp();
					if (time_l == time_r) {
						compare = 0;
					} else if (time_l > time_r) {
						compare = -1;
					} else {
						compare = 1;
					}
					return compare;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An entry with no messages makes get(size - 1) throw; that pair is then treated
				// as equal rather than stopping the sort.
				return 0;
			}
		}
	};
	/**
	 * 内容对比排序
	 */
	private Comparator<CustomServiceChatInfo> comparatorChat = new Comparator<CustomServiceChatInfo>() {
		// Orders messages by comparing the Mes_Date strings as text, which matches time order only
		// when every date string has the same fixed-width layout; a null date makes the pair
		// compare as equal.
		public int compare(CustomServiceChatInfo l, CustomServiceChatInfo r) {
			int compare = 0;
			try {
				compare = l.getMes_Date().compareTo(r.getMes_Date());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return compare;
		}
	};

	/**
	 * Only builds the widgets and registers the push listener through init; no conversations are
	 * loaded until onResume is called.
	 */
	public CustomServiceList(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.custom_service_list_layout, null);
		// 错误网络head
		headErrorNetview = LayoutInflater.from(context).inflate(
				R.layout.custom_list_error_net_head, null);
		sqliteUtil = new IMSqliteUtil(context);
		init();
		// The list is still the empty field initializer here, so the hint starts hidden; setAdapt
		// controls its visibility from then on.
		if (customServiceIMInfos.size() == 0) {
			custom_service_tishi.setVisibility(View.GONE);
		} else {
			custom_service_tishi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the widgets in the inflated layout and attaches the click, long-click and push
	 * listeners; it runs once, from the constructor.
	 */
	private void init() {
		custom_service_tishi = (ImageView) view
				.findViewById(R.id.custom_service_list_layout_img_tishi);
		custom_service_tishi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, FriendSearchList.class);
				context.startActivity(in);
			}
		});
		custom_service_listView_chat_image = (ImageView) view
				.findViewById(R.id.custom_service_listView_chat_image);
		custom_service_listView_chat_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, FriendSearchList.class);
				context.startActivity(in);
			}
		});

		// 列表适配(在线聊天)
		custom_service_listView = (ListView) view
				.findViewById(R.id.custom_service_listView);
		custom_service_listView.setOnItemClickListener(itemClickListener);
		custom_service_listView.setOnItemLongClickListener(itemLongClickListener);

		// Registration must be undone by onDestroy, or pushes keep reaching this view after the
		// screen is gone.
		PushService.addPushDataListener(pushDataListener);
	}

	/**
	 * 从管理类中获取缓存中用户ID，初始化并刷新adapter进行展示
	 */
	synchronized public void onResume(boolean isRefresh) {
		// With isRefresh true, names, avatars and group nicknames are also pulled again; each call
		// ends in setAdapt, and the method is synchronized so two resumes cannot interleave their
		// list updates.
		try {
			// The flag is static, so only the first instance in the process reads from the
			// database; later instances and resumes reuse the list cached in CustomServiceStatic.
			if (!isInitSQLData) {
				// Dropping the adapter makes setAdapt build a new one over the list loaded below,
				// instead of notifying an adapter that still wraps the old list object.
				customServiceListAdapter = null;// clear
				// 从管理类中获取缓存中用户ID
				id = AccountManager.getLoginUser().getID();

				// 读取缓存中的在线聊天对象的本地信息
				IMSqliteUtil sqliteUtil = new IMSqliteUtil(context);
				customServiceIMInfos = sqliteUtil.getAllMessage();
				// 缓存需要显示的在线聊天对象信息
				CustomServiceStatic
						.setCustomServicePersonInfos(customServiceIMInfos);
				// 通知界面列表刷新
				mHandler.sendMessage(mHandler.obtainMessage());

				// Starts the server-driven cleanup in the background; it reloads nothing if the
				// server returns an empty result.
				requestDeleteTime();
				isInitSQLData = true;
			}
			// Picks up whatever list was last stored in CustomServiceStatic, so changes made by
			// other screens (such as the detail screen) are shown.
			customServiceIMInfos = CustomServiceStatic
					.getCustomServicePersonInfos();
			initGroupAssistant();
			// 同步昵称和头像
			syncHeadImage(isRefresh);
			// 群成员昵称变更
			if (isRefresh) {
				if (receiveMessage != null) {
					receiveMessage.onGroupNicknameChage("");
				}
			}
			// Offline messages are fetched either after an earlier full fetch by this view, or
			// when the static flag asks for one and no friend or group list refresh is pending.
			if (isHasRequestOffLineData
					|| (CustomServiceStatic.isNeedGetOfflineData
							&& !FriendStatic.isNeedRefresh && !GroupStatic.isNeedRefresh)) {
				requestOfflineData();
			}

			// 刷新列表
			setAdapt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据时间清理数据
	private void requestDeleteTime() {
		// The HTTP call runs on a new thread; list changes are posted back to the UI thread, and
		// the database rows are deleted on this background thread before that.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The server returns a cutoff date for the logged-in user under "option"; a
					// missing key throws and is swallowed by the outer catch, so nothing is
					// deleted.
					String result = BllHttpGet.sendIMUrl("Chat/GetUserDeleteDateByUser?uid="
							+ AccountManager.getLoginUser().getID());
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						// 服务器返回的删除时间
						final String timeString = object.getString("option");
						if (TextUtils.isEmpty(timeString)) {
							// An empty cutoff means nothing to delete, so only a list refresh is
							// queued.
							mHandler.sendMessage(mHandler.obtainMessage());
						} else {
							sqliteUtil.deleteMessageByTime(timeString);
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
							try {
							// 刷新列表
							Iterator<CustomServicePersonInfo> it = customServiceIMInfos.iterator();
							while (it.hasNext()) {
								CustomServicePersonInfo customServicePersonInfo = it.next();
								// 如果该人员所有聊天内容都是小于时间，则删除整人，大于则保留
								List<CustomServiceChatInfo> chatInfos = customServicePersonInfo
										.getChatInfos();
								Iterator<CustomServiceChatInfo> it1 = chatInfos.iterator();
								while (it1.hasNext()) {
									CustomServiceChatInfo chatInfo = it1.next();
									// The check is a string comparison, and <= 0 also removes a
									// message whose date string equals the cutoff exactly.
									if (chatInfo.getMes_Date().compareTo(timeString) <= 0) {
										it1.remove();
									}
								}
								if(chatInfos == null || chatInfos.size() == 0){
									// A partner left with no messages after pruning is removed
									// from the list entirely.
									it.remove();
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
							mHandler.sendMessage(mHandler.obtainMessage());
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Finds the existing type-2 entry in the cached list or creates a new one, rewrites it to show
	 * the latest bulk-send record, and adds it to customServiceIMInfos only when it was not
	 * already there. In onResume both lists are the same object by this point, so the entry is
	 * added once.
	 */
	private void initGroupAssistant() {
		List<CustomServicePersonInfo> customServicePersonInfos = CustomServiceStatic.getCustomServicePersonInfos();
		boolean isExit = false;
		CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo(
				false);
		if (customServicePersonInfos != null && customServicePersonInfos.size() > 0) {
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				// Type 2 marks the bulk-send assistant entry; the click and delete handlers check
				// for the same value.
				if (customServicePersonInfos.get(i).getType() == 2) {
					customServicePersonInfo = customServicePersonInfos.get(i);
					isExit = true;
					
					break;
				}
			}
		}

		List<GroupAssistantBaseInfo> groupAssistantBaseInfos = GroupAssistantStatic
				.getGroupAssistantBaseInfos();
		if (groupAssistantBaseInfos != null
				&& groupAssistantBaseInfos.size() != 0) {
			GroupAssistantBaseInfo stemp = groupAssistantBaseInfos
					.get(groupAssistantBaseInfos.size() - 1);
			customServicePersonInfo.setType(2);
			customServicePersonInfo.setNickName("群发助手");
			List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			chatInfo.setMes_Date(stemp.getDate());
			chatInfo.setTimeStamp(stemp.getTimeStamp());
			// Same Mes_Type values combinList gives to image, voice and text messages: a local
			// image makes 2, otherwise a local voice file makes 3, otherwise the entry shows the
			// text as type 1.
			if (!TextUtils.isEmpty(stemp.getLocalImageUIrl())) {
				chatInfo.setMes_Type(2);
			} else if (!TextUtils.isEmpty(stemp.getLocalVoiceUrl())) {
				chatInfo.setMes_Type(3);
			} else {
				chatInfo.setMes_Type(1);
				chatInfo.setContent(stemp.getContent());
			}
			chatInfos.add(chatInfo);
			// The entry's chat list is replaced by this single item on each call, so it always
			// previews only the newest assistant record.
			customServicePersonInfo.setChatInfos(chatInfos);
			if (!isExit) {
				customServiceIMInfos.add(customServicePersonInfo);
			}
		}
	}

	/**
	 * 显示错误头部
	 */
	public void showErrorHead(boolean isShowErrorNet) {
		try {
			// The header is added or removed only when the state changes, so repeated calls never
			// stack duplicate headers. While it is shown, list positions shift by one, and the
			// click handlers allow for that.
			if (isShowErrorNetHead != isShowErrorNet) {
				isShowErrorNetHead = isShowErrorNet;
				if (isShowErrorNetHead == true) {
					custom_service_listView.addHeaderView(headErrorNetview);
				} else {
					custom_service_listView.removeHeaderView(headErrorNetview);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步聊天对象及聊天内容的昵称和头像
	 */
	private void syncHeadImage(boolean isRefresh) {
		// Without isRefresh only entries that lack a local or server avatar are updated; with
		// isRefresh, group data is re-synced first and every entry is updated.
		try {
			if(isRefresh){
				CustomServiceStatic.syncInfoFromGroup(context);
			}
			for (int i = 0; i < customServiceIMInfos.size(); i++) {
				CustomServicePersonInfo customServicePersonInfo = customServiceIMInfos
						.get(i);
				if (TextUtils.isEmpty(customServicePersonInfo
						.getLocalHeadphoto())
						|| TextUtils.isEmpty(customServicePersonInfo
								.getServiceHeadphoto())
						|| isRefresh) {
					// For a group, the name and avatar come from the cached group info, and each
					// message gets the avatar of the member whose id matches its sender.
					if (customServicePersonInfo.isGroupChat()) {
						GroupBaseInfo groupBaseInfo = GroupStatic
								.getGroupBaseInfo(customServicePersonInfo
										.getUserId() + "");
						if (groupBaseInfo != null) {
							customServicePersonInfo.setNickName(groupBaseInfo
									.getNickName());
							customServicePersonInfo
									.setLocalHeadphoto(groupBaseInfo
											.getLocalHeadImg());
							customServicePersonInfo
									.setServiceHeadphoto(groupBaseInfo
											.getServerHeadImg());
							List<CustomServiceChatInfo> chatInfos = customServicePersonInfo
									.getChatInfos();
							for (int j = 0; j < chatInfos.size(); j++) {
								CustomServiceChatInfo stemp = chatInfos.get(j);
								if (groupBaseInfo != null) {
									LoginUser loginUser = groupBaseInfo
											.getMemberUserFromID(stemp.getFromid());
									if (loginUser != null) {
										stemp.setLocalHeadphoto(loginUser
												.getLocalHeadImg());
										stemp.setServiceHeadphoto(loginUser
												.getServiceHeadImg());
									}
								}
							}
						}
						// 不是群聊按好友算
					} else {
						// A private chat takes its name and avatar from the cached friend record
						// when one exists; no record leaves the current values.
						LoginUser friendUser = FriendStatic
								.getFriendUser(customServicePersonInfo
										.getUserId() + "");
						if (friendUser != null) {
							customServicePersonInfo.setNickName(friendUser
									.getNickName());
							customServicePersonInfo.setLocalHeadphoto(friendUser
									.getLocalHeadImg());
							customServicePersonInfo
									.setServiceHeadphoto(friendUser
											.getServiceHeadImg());
						}
						// This runs even when no friend record was found, so every message ends up
						// with the conversation's current avatar.
						List<CustomServiceChatInfo> chatInfos = customServicePersonInfo
								.getChatInfos();
						for (int j = 0; j < chatInfos.size(); j++) {
							CustomServiceChatInfo stemp = chatInfos.get(j);
							stemp.setLocalHeadphoto(customServicePersonInfo
									.getLocalHeadphoto());
							stemp.setServiceHeadphoto(customServicePersonInfo
									.getServiceHeadphoto());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 整理新消息数据，添加到聊天列表中
	 * @param jsonObject
	 * @param isGroupChat
	 * @param isAddOfflineData
	 * 
	 */
	private void combinList(JSONObject jsonObject, boolean isGroupChat,
			boolean isAddOfflineData) {
		// Each getString or getLong throws when its key is missing; the catch at the end then
		// drops the whole message before anything is stored.
		try {
			String userid = jsonObject.getString("UserID");
			String type = jsonObject.getString("Type");
			String contentString = jsonObject.getString("StrText");
			String size = jsonObject.getString("Length");
			String date = jsonObject.getString("ServerDate");
			String fromID = jsonObject.getString("FriendID");
			String serviceOriginalUrl = "";
			if (jsonObject.has("yuantu")) {
				serviceOriginalUrl = jsonObject.getString("yuantu");
			}
			long timeStamp = jsonObject.getLong("TimeStmp");
			// optString gives an empty string when Remark is absent, unlike the required fields
			// above.
			String remark = jsonObject.optString("Remark");
			// 接收时判断是否已包含在列表中，若是则更新数据，反之则新增
			int index = -1;
			// Entries are matched by FriendID plus chat kind, so a friend and a group that share a
			// numeric id stay separate; a non-numeric id throws and the message is dropped.
			for (int i = 0; i < customServiceIMInfos.size(); i++) {
				if (customServiceIMInfos.get(i).isTheSameObject(
						Integer.valueOf(fromID), isGroupChat)) {
					index = i;
					break;
				}
			}
			CustomServicePersonInfo stemp;
			// Whether found or new, the entry ends up at index 0; the size check below only
			// chooses between add(0, x) and add(x), which give the same result for an empty list.
			if (index >= 0) {
				// 原集合已有该对象
				stemp = customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			} else {
				// 原集合没有，新建
				stemp = new CustomServicePersonInfo(isGroupChat);
			}
			if (customServiceIMInfos.size() > 0) {
				customServiceIMInfos.add(0, stemp);
			} else {
				customServiceIMInfos.add(stemp);
			}
			// Group or friend details come from the static caches first; on a miss PushService is
			// asked and the result is cached. praseMessage fills the cache beforehand so this
			// UI-thread path usually hits.
			if (isGroupChat) {
				GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(fromID);
				if (groupBaseInfo != null) {
					stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
					stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
					stemp.setNickName(groupBaseInfo.getNickName());
				} else {
					groupBaseInfo = PushService.getGroupBaseInfoByID(fromID);
					if (groupBaseInfo != null) {
						GroupStatic.addGroupBaseInfo(groupBaseInfo);
						stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
						stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
						stemp.setNickName(groupBaseInfo.getNickName());
					}
				}
			} else {
				LoginUser friendUser = FriendStatic.getFriendUser(fromID);
				if (friendUser != null) {
					stemp.setLocalHeadphoto(friendUser.getLocalHeadImg());
					stemp.setServiceHeadphoto(friendUser.getServiceHeadImg());
					stemp.setNickName(friendUser.getNickName());
				} else {
					friendUser = PushService.getLoginUserByID(fromID);
					if (friendUser != null) {
						FriendStatic.addFriendUser(friendUser);
						stemp.setLocalHeadphoto(friendUser.getLocalHeadImg());
						stemp.setServiceHeadphoto(friendUser.getServiceHeadImg());
						stemp.setNickName(friendUser.getNickName());
					}
				}
			}
			stemp.setUserId(Integer.valueOf(fromID));
			// Every merged message counts as unread, offline ones included; the count is cleared
			// when the user opens the conversation.
			stemp.addNoReadMessageCount();
			List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
			// A new entry may have no chat list yet, so an empty one is made here.
			if (chatInfos == null) {
				chatInfos = new ArrayList<CustomServiceChatInfo>();
			}
			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			// Maps the server's Type string to a local Mes_Type and fills the matching field. The
			// Length value is reused per type as file size, voice duration, location parts or
			// share title. An unlisted code leaves the new object's default type and no content.
			if (type.equals("5000")) {
				chatInfo.setMes_Type(9);
				chatInfo.setContent(contentString);
			} else if (type.equals("5001")) {
				chatInfo.setMes_Type(10);
				chatInfo.setContent(contentString);
			} else if (type.equals("5002")) {
				chatInfo.setMes_Type(11);
				chatInfo.setContent(contentString);
			} else if (type.equals("0105")) {
				chatInfo.setMes_Type(6);
				chatInfo.setContent(contentString);
			} else if (type.equals("0100")) {
				chatInfo.setMes_Type(1);
				chatInfo.setContent(contentString);
			} else if (type.equals("0315")) {
				chatInfo.setMes_Type(100);
				chatInfo.setContent(contentString);
				chatInfo.setFileSize(size);
			} else if (type.equals("0316")) {
				chatInfo.setMes_Type(101);
				chatInfo.setContent(contentString);
				chatInfo.setFileSize(size);
			} else if (type.equals("0355")) {
				chatInfo.setMes_Type(102);
				chatInfo.setContent(contentString);
				chatInfo.setFileSize(size);
			} else if (type.equals("0356")) {
				chatInfo.setMes_Type(103);
				chatInfo.setContent(contentString);
				chatInfo.setFileSize(size);
			} else if (type.equals("0103")) {
				chatInfo.setMes_Type(2);
				chatInfo.setServiceImageURL(contentString);
				chatInfo.setServiceImageOriginalURL(serviceOriginalUrl);
			} else if (type.equals("0101")) {
				chatInfo.setMes_Type(3);
				chatInfo.setServiceVoiceUrl(contentString);
				// The duration is parsed from Length; a non-numeric value throws and drops the
				// message before it is stored.
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if (type.equals("0108")) {
				chatInfo.setMes_Type(31);
				chatInfo.setServiceVoiceUrl(contentString);
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if (type.equals("0104")) {
				chatInfo.setMes_Type(4);
				chatInfo.setServiceFileUrl(contentString);
				chatInfo.setFileParamFromUrl(contentString);
				chatInfo.setFileSize(size);
			} else if (type.equals("0102")) {
				chatInfo.setMes_Type(5);
				chatInfo.setServiceVideoUrl(contentString);
			} else if (type.equals("0106")) {
				chatInfo.setMes_Type(7);
				chatInfo.setServiceLocationUrl(contentString);
				// Length holds comma-separated parts: latitude, longitude, name and an optional
				// address. Example: "1.5,2.5,Name" gives lat 1.5, lon 2.5, name "Name" and no
				// address; fewer than three parts throws and drops the message.
				String[] strings = size.split(",");
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if (strings.length > 3) {
					chatInfo.setLocationAddress(strings[3]);
				}
			} else if (type.equals("0107")) {
				chatInfo.setMes_Type(8);
				chatInfo.setContent(contentString);
				chatInfo.setWebShareTitle(size);
			}
			// In group chats FriendID names the group, so the sender is taken from UserID; in
			// private chats the partner in FriendID is the sender.
			if (isGroupChat) {
				chatInfo.setFromid(userid);
			} else {
				chatInfo.setFromid(fromID);
			}
			chatInfo.setMes_Date(date);
			chatInfo.setTimeStamp(timeStamp);
			chatInfo.setMySelf(false);
			if (isGroupChat) {
				GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(fromID);
				if (groupBaseInfo != null) {
					LoginUser loginUser = groupBaseInfo
							.getMemberUserFromID(userid);
					if (loginUser != null) {
						chatInfo.setLocalHeadphoto(loginUser.getLocalHeadImg());
						chatInfo.setServiceHeadphoto(loginUser
								.getServiceHeadImg());
					}
				}
			} else {
				chatInfo.setLocalHeadphoto(stemp.getLocalHeadphoto());
				chatInfo.setServiceHeadphoto(stemp.getServiceHeadphoto());
			}
			chatInfo.setToken(jsonObject.getString("Token"));
			chatInfo.setRemark(remark);
			chatInfo.setRead(false);

			chatInfos.add(chatInfo);
			stemp.setChatInfos(chatInfos);
			stemp.setChatInfo(chatInfo);
			// If the database insert fails, the message is taken back out of the in-memory list so
			// the two do not differ; the entry keeps its new place at the top.
			boolean isSuccess = sqliteUtil.insertMessage(stemp);
			if (!isSuccess) {
				chatInfos.remove(chatInfo);
			}

			if (receiveMessage != null) {
				receiveMessage.onReceiveMessage(stemp, chatInfo);
			}

			// 离线的音视频消息留待之后处理
			if ((type.equals("0315")
					|| type.equals("0316")
					|| type.equals("0355") || type
						.equals("0356"))
					&& isAddOfflineData) {
				CustomServiceStatic.addOfflineChatInfo(chatInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表信息，并赋值对应的头像
	 */
	private void setAdapt() {
		// Pin flags are re-read from SharedPreferences before sorting, so pins changed elsewhere
		// take effect at once.
		try {
			CustomServiceStatic.setTopStateFromSharedPreferences(context);
			// 对聊天对象进行内容排序
			Collections.sort(customServiceIMInfos, comparator);
			if (customServiceListAdapter == null) {
				// The adapter is built over the current list object; later calls only notify it,
				// so it shows whatever that same object holds.
				customServiceListAdapter = new CustomServiceListAdapter(context, customServiceIMInfos);
				custom_service_listView.setAdapter(customServiceListAdapter);
			} else {
				customServiceListAdapter.notifyDataSetChanged();
			}
			((MainActivity) context).setNoReadMessage(customServiceIMInfos);
			// setNoReadMessage above passes the list to MainActivity for its unread badge; the
			// hint image is then shown only when there are no conversations.
			if(customServiceIMInfos.size() == 0){
				custom_service_tishi.setVisibility(View.VISIBLE);
			} else {
				custom_service_tishi.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表（在线聊天）信息，定时接收消息通知刷新界面
	 */
	public Handler mHandler = new Handler() {
		// Built while the constructor runs, so it is tied to that thread's Looper; background
		// threads send it an empty message to get setAdapt run on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAdapt();
		}
	};

	/**
	 * 条目点击事件，进入聊天详情或群发助手
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the error header is shown it sits at position 0: taps on it are ignored and
			// the rest are shifted down, e.g. position 3 becomes list index 2.
			try {
				if(isShowErrorNetHead){
					if (position == 0) {
						return;
					}
					position--;
				}
				PushService.cancleNotify();
				// 点击一次清空未读消息数，并保存到缓存中(在线聊天列表显示界面需要)
				CustomServicePersonInfo stemp = customServiceIMInfos.get(position);
				// The unread count is cleared only on the in-memory entry; setAdapt below then
				// updates the badge total.
				stemp.setNoReadMessageCount(0);
				// The assistant entry opens its own list screen; every other entry opens the chat
				// detail screen.
				if (stemp.getType() == 2) {
					Intent intent = new Intent(context, GroupAssistantListActivity.class);
					context.startActivity(intent);
				} else {
					// 缓存即时聊天对象信息
					CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
					// 直接跳转
					Intent intent = new Intent(context, CustomServiceListDetail.class);
					// The same user id is passed under both "userid" and "ID_Other".
					intent.putExtra("userid", customServiceIMInfos.get(position).getUserId());
					intent.putExtra("toNickName", customServiceIMInfos.get(position).getNickName());
					intent.putExtra("isGroupChat", customServiceIMInfos.get(position).isGroupChat());
					intent.putExtra("ID_Other", customServiceIMInfos.get(position).getUserId());
					context.startActivity(intent);
					setAdapt();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	/**
	 * 长按条点击操作
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// A long press on the error header is consumed and does nothing; for other rows the
			// index is shifted down by one while the header is shown.
			try{
				if(position == 0 && isShowErrorNetHead){
					return true;
				}
				int index = position;
				if(isShowErrorNetHead){
					index--;
				}
				final CustomServicePersonInfo customServicePersonInfo = customServiceIMInfos
						.get(index);
	
				// The dialog calls back for delete and pin; the entry found here is the one pinned
				// or unpinned.
				LongClickDialog longClickDialog = new LongClickDialog(context,
						new LongClickInterFace() {
	
							@Override
							public void clickDelete() {
								try{
									// The index is worked out again when delete is chosen, using
									// the header flag at that moment.
									int index = position;
									if(isShowErrorNetHead){
										index--;
									}
									CustomServicePersonInfo customServicePersonInfo = customServiceIMInfos
											.get(index);
									
									// Deleting the assistant entry clears and saves its stored
									// records; any other entry has all its database messages
									// removed for that id and chat kind.
									if(customServicePersonInfo.getType() == 2){
										GroupAssistantStatic.getGroupAssistantBaseInfos().clear();
										GroupAssistantStatic.saveGroupAssistantToSharedPreferences(context);
									} else {
										sqliteUtil.deleteALLMessageByID(customServicePersonInfo.getUserId() + "",customServicePersonInfo.isGroupChat());
									}
									// The entry is removed from memory and the list is published
									// again, so other screens do not show it.
									customServiceIMInfos.remove(index);
									CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
									setAdapt();
								}catch(Exception e){
									e.printStackTrace();
								}
	
							}
	
							@Override
							public void clickTop(boolean top) {
								if (top) {
									// The pin key is the user id followed by the chat kind as
									// text, e.g. user 42 in a group gives "42true" and the same id
									// as a friend gives "42false".
									CustomServiceStatic.saveTopToSharedPreferences(context, "" + customServicePersonInfo
											.getUserId() + customServicePersonInfo.isGroupChat());
								} else {
									CustomServiceStatic.removeTopFromSharedPreferences(context, "" + customServicePersonInfo
											.getUserId() + customServicePersonInfo.isGroupChat());
								}
								customServicePersonInfo.setTop(top);
								setAdapt();
							}
						}, customServicePersonInfo);
				longClickDialog.show();
			}catch(Exception e){
				e.printStackTrace();
				// On failure the long press is left unconsumed, so the list handles it as usual.
				return false;
			}
			return true;
		}

	};

	/**
	 * 标题按钮监听事件
	 */
	OnClickListener btn_leftbnt = new OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
	// 推送数据监听者
	private PushDataListener pushDataListener = new PushDataListener() {

		@Override
		public void pushData(String content) {
			// Records are split on the separator string and each one is dispatched by its first
			// four characters; an exception in any record ends the loop, and later records in the
			// same push are skipped.
			try{
				// Removes the separator at the start so that split does not produce an empty first
				// record.
				content = content.replaceFirst("ぼ∨", "");// 防止开头
				String[] msgs = content.split("ぼ∨");
				for (int i = 0; i < msgs.length; i++) {
					String stempString = msgs[i];
					if (stempString.startsWith("1000")) {
						// 好友更新通知
						((MainActivity)context).refreshFriendList();
					} else if (stempString.startsWith("1001")) {
						((Activity) context).runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
								try {
									// Logs the user out, then moves the pager back to its first
									// page and runs MainActivity's onResume, all on the UI thread.
									BaseActivity.kickOut(context);
									((MainActivity) context).mViewPager.setCurrentItem(
											0, false);
									((MainActivity) context).onResume();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else if (stempString.startsWith("1100")) {
						// Message records are fetched and merged by praseMessage; the second
						// argument selects a private or a group fetch.
						praseMessage(stempString, "1100");
					} else if (stempString.startsWith("1110")) {
						// 通过好友
						((MainActivity)context).refreshFriendList();
					} else if (stempString.startsWith("1800")) {
						((MainActivity)context).refreshFriendList();
					} else if (stempString.startsWith("1111")) {
						// 被删除好友
						FriendStatic.isNeedRefresh = true;
						((MainActivity)context).refreshFriendList();
					} else if (stempString.startsWith("1112")) {
	
					} else if (stempString.startsWith("1200")) {
						praseMessage(stempString, "1200");
					} else if (stempString.startsWith("1202")) {
						// 回复群发
						String groupID = SocketConn.TimeStartsubstring(
								stempString, 24, 20);
						String token = SocketConn.TimeStartsubstring(
								stempString, 44, 32);
						if (receiveMessage != null) {
							receiveMessage.onReadGroupMessage(groupID, token);
						}
					} else if (stempString.startsWith("1203")) {
						// 群发未回复成员信息
						String groupID = SocketConn.TimeStartsubstring(
								stempString, 24, 20);
						if (receiveMessage != null) {
							// true marks a group id and false a friend id, so the listener knows
							// which kind it is given.
							receiveMessage.onRefreshUnReadMembers(true, groupID);
						}
					} else if (stempString.startsWith("1191")) {
						// 推送读完消息
						String friendID = SocketConn.TimeStartsubstring(
								stempString, 4, 20);
						String token = SocketConn.TimeStartsubstring(
								stempString, 44, 32);
						if (receiveMessage != null) {
							receiveMessage.onReadMessage(friendID, token);
						}
					} else if (stempString.startsWith("1192")) {
						String friendID = SocketConn.TimeStartsubstring(
								stempString, 4, 20);
						if (receiveMessage != null) {
							receiveMessage.onRefreshUnReadMembers(false, friendID);
						}
					} else if (stempString.startsWith("1210")) {
						// 被邀请进群
						GroupStatic.isNeedRefresh = true;
						((MainActivity)context).refreshFriendList();
					} else if (stempString.startsWith("1211")) {
						// 被请出群或群解散
						String fromID = SocketConn.TimeStartsubstring(
								stempString, 24, 20);
						// Removal from the caches and the list runs on the UI thread inside
						// deleteGroup.
						deleteGroup(fromID);
					} else if (stempString.startsWith("1120")) {
						// 输入中
						String type = SocketConn.TimeStartsubstring(stempString, 44,
								4);
						String fromID = SocketConn.TimeStartsubstring(stempString, 4,
								20);
						if (receiveMessage != null) {
							// A non-numeric sender id throws here and ends the processing of this
							// push batch.
							receiveMessage.onInput(Integer.valueOf(fromID), type);
						}
					} else if (stempString.startsWith("1199")
							|| stempString.startsWith("1201")) {
						// 撤回消息
						final String token = SocketConn.TimeStartsubstring(
								stempString, 44, 32);
						// The recalled message is deleted from the database at once; the UI-thread
						// step then removes the first in-memory message with that token, across
						// all conversations.
						sqliteUtil.deleteMessageByToken(token);
						((Activity) context).runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
								for (int j = 0; j < customServiceIMInfos.size(); j++) {
									CustomServicePersonInfo customServicePersonInfo = customServiceIMInfos
											.get(j);
									int index = -1;
									for (int k = 0; k < customServicePersonInfo
											.getChatInfos().size(); k++) {
										if (token.equals(customServicePersonInfo
												.getChatInfos().get(k).getToken())) {
											index = k;
											break;
										}
									}
									if (index >= 0) {
										customServicePersonInfo.getChatInfos()
												.remove(index);
										customServicePersonInfo
												.setNoReadMessageCount(Math.max(0, customServicePersonInfo
														.getNoReadMessageCount() - 1));
	
										// 刷新界面
										setAdapt();
										// 返回消息接口
										if (receiveMessage != null) {
											receiveMessage.onBackMessage(customServicePersonInfo);
										}
										// Stops after the first match, since a token identifies a
										// single message.
										return;
									}
								}
							}
						});
					}
				}
				// The list is published once per push batch, after all its records have been
				// dispatched.
				CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * 请求离线信息
	 */
	private void requestOfflineData(){
		// The flag blocks a second request while one is running; it is cleared at the end of the
		// thread on both the success and the failure path.
		if(!isRequestOffline){
			isRequestOffline = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean isGetData = false;
						// Private offline messages are merged with isAddOfflineData true, so their
						// media entries are queued for dealOfflineVideoData, which runs after the
						// merge.
						String result = BllHttpGet.sendIMUrl("Chat/GetLeaveMessageByUserid?userid=" + id);
						if (!TextUtils.isEmpty(result)) {
							JSONObject object = new JSONObject(result);
							final JSONArray jsonArray = object.getJSONArray("options");
							((Activity) context).runOnUiThread(new Runnable() {
	
								@Override
								public void run() {
									try {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											combinList(jsonObject, false, true);
										}
										setAdapt();
										dealOfflineVideoData();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							// Set as soon as the response is non-empty, before the posted merge
							// has run on the UI thread.
							isGetData = true;
						}
						
						boolean isGetGroupData = false;
						// Group offline messages are merged with isAddOfflineData false, so
						// nothing from groups is queued.
						result = BllHttpGet.sendIMUrl("Chat/GetChatGroupLyOffLineMessage?uid=" + id);
						if (!TextUtils.isEmpty(result)) {
							JSONObject object = new JSONObject(result);
							final JSONArray jsonArray = object.getJSONArray("options");
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											combinList(jsonObject, true, false);
										}
										setAdapt();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							isGetGroupData = true;
						}
						
						// Only a run in which both responses were non-empty clears the static
						// request flag and marks this view as fully fetched.
						if(isGetGroupData && isGetData){
							CustomServiceStatic.isNeedGetOfflineData = false;
							isHasRequestOffLineData  = true;
						}
						
						if(isGetData || isGetGroupData){
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
							// Posted after both merge runnables, which run first because posts
							// from one thread run in order. It sorts the entries and then each
							// chat list by date, so the last message of each entry is its latest,
							// which comparator relies on.
							Collections.sort(customServiceIMInfos, comparator);
							try {
								for (int i = 0; i < customServiceIMInfos.size(); i++) {
									Collections.sort(customServiceIMInfos.get(i).getChatInfos(), comparatorChat);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
								}
							});
							// Queues setAdapt on the handler's thread after the sorting.
							mHandler.sendMessage(mHandler.obtainMessage());
							((Activity) context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (receiveMessage != null) {
										// The listener is told with a null entry that the offline
										// merge is done.
										receiveMessage.onBackMessage(null);
									}
								}
							});
						}
						isRequestOffline =false;
					} catch (Exception e) {
						e.printStackTrace();
						isRequestOffline =false;
					}
				}
			}).start();
		}
	}
	/**
	 * 处理离线视频数据
	 */
	private void dealOfflineVideoData() {
		// Takes one pending offline entry from CustomServiceStatic: a non-empty Remark is handed
		// to PushService.parseContent, otherwise a type 100 entry starts a request with a member
		// string made of the user id and the sender id (user 7 and sender 9 give ",7,9"). The
		// queue is then cleared whether or not an entry was handled.
		try {
			CustomServiceChatInfo chatinfo = CustomServiceStatic.getNeedRequestOfflineData();
			if (chatinfo != null) {
				String remark = chatinfo.getRemark();
				if (!TextUtils.isEmpty(remark)) {
					PushService.parseContent(remark);
				} else if (chatinfo.getMes_Type() == 100) {
					String member = "," + AccountManager.getLoginUser().getID()
							+ "," + chatinfo.getFromid();
					PushService.dealAllMultAudioRequest(chatinfo.getFromid(),
							member, chatinfo.getFileSize());
				}
			}
			CustomServiceStatic.clearOfflineChatInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理信息，接收信息的显示界面
	 * 
	 * @param content
	 * @param type
	 */
	@SuppressLint("SimpleDateFormat")
	private void praseMessage(String content, String type) {
		try {
			// The target id and the token are read from fixed positions in the record; an empty
			// token means there is nothing to fetch and the record is ignored.
			final String toID = SocketConn.TimeStartsubstring(content, 24, 20);
			final String token1 = SocketConn.TimeStartsubstring(content, 44, 32);
			if (!TextUtils.isEmpty(token1)) {
				final boolean isGroup = type.equals("1200") ? true : false;
				String result;
				// Group records fetch the group's messages for this user; private records fetch by
				// token. Either way the HTTP call runs on the thread that called pushData.
				if (isGroup) {
					result = BllHttpGet.sendIMUrl("Chat/GetGroupLyByUidAndGid?gid="
							+ toID
							+ "&uid="
							+ AccountManager.getLoginUser().getID()
							+ "&isUp=true");
				} else {
					result = BllHttpGet.sendIMUrl("Chat/GetLeaveMessageListByToken?token="
							+ token1 + "&isUp=true");
				}
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						final JSONArray jsonArray = object.getJSONArray("options");
						// Senders not cached yet are fetched here, off the UI thread, so that
						// combinList finds them there.
						for (int i = 0; i < jsonArray.length(); i++) {
							String fromID = jsonArray.getJSONObject(i).optString("FriendID");
							if (isGroup && GroupStatic.getGroupBaseInfo(fromID) == null) {
								GroupBaseInfo groupBaseInfo = PushService.getGroupBaseInfoByID(fromID);
								if (groupBaseInfo != null) {
									GroupStatic.addGroupBaseInfo(groupBaseInfo);
								}
							} else if (!isGroup && FriendStatic.getFriendUser(fromID) == null) {
								LoginUser friendUser = PushService.getLoginUserByID(fromID);
								if (friendUser != null) {
									FriendStatic.addFriendUser(friendUser);
								}
							}
						}
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
						for (int i = 0; i < jsonArray.length(); i++) {
							String token = jsonArray.getJSONObject(i).getString(
									"Token");
							// Tokens already in the database are skipped, so a push delivered
							// twice does not add the message twice.
							if (!sqliteUtil.isExitMessage(token)) {
								combinList(jsonArray.getJSONObject(i), isGroup,
										false);
							}
						}
						// One refresh is queued after the whole batch instead of one per message.
						mHandler.sendMessage(mHandler.obtainMessage());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除当前群聊对象群
	 * @param fromID
	 */
	private void deleteGroup(final String fromID) {
		// Set before posting; while it stays true, onResume's first offline condition cannot start
		// a fetch.
		GroupStatic.isNeedRefresh = true;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GroupStatic.removeGroupBaseInfo(fromID);
				((MainActivity)context).refreshFriendList();
				int index = -1;
				// Finds the group entry by id, matching only group chats, so a friend with the
				// same numeric id is left alone.
				for (int j = 0; j < customServiceIMInfos.size(); j++) {
					if (customServiceIMInfos.get(j).isTheSameObject(
							Integer.valueOf(fromID), true)) {
						index = j;
						break;
					}
				}
				if (index >= 0) {
					customServiceIMInfos.remove(index);
					CustomServiceStatic
							.setCustomServicePersonInfos(customServiceIMInfos);
					setAdapt();
					// The listener is told only when an entry was actually removed.
					if (receiveMessage != null) {
						receiveMessage.onDeleteGroup(fromID);
					}
				}
			}
		});
	}
	/**
	 * Posts the toast to the UI thread, so it can be called from background threads.
	 */
	protected void showToastOnActivity(final String text) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}

		});

	}
	
	/**
	 * Call this when the screen is destroyed so PushService stops delivering pushes to this view;
	 * any failure while removing the listener is only logged.
	 */
	public void onDestroy() {
		try {
			PushService.removePushDataListener(pushDataListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现接口，实现动态刷新界面
	 * 
	 */
	public interface ReceiveMessage {

		/**
		 * 离线消息
		 */
		public void onOffLineMessage(String token);

		/**
		 * 接收消息，在页面接收到消息，实现动态刷新界面
		 * 
		 * @param customServicePersonInfo
		 * @param chatInfo
		 */
		public void onReceiveMessage(
				CustomServicePersonInfo customServicePersonInfo,
				CustomServiceChatInfo chatInfo);

		/**
		 * 对方输入中
		 */
		public void onInput(int uid, String type);

		/**
		 * 状态
		 */
		public void onBackMessage(CustomServicePersonInfo customServicePersonInfo);

		/**
		 * 删除群聊对象
		 * @param fromID
		 */
		public void onDeleteGroup(String fromID);
		/**
		 * 群发消息回复
		 */
		public void onReadGroupMessage(String groupID, String token);
		/**
		 * 消息已读
		 */
		public void onReadMessage(String friendID, String token);
		/**
		 * 刷新群发未回复数据
		 */
		public void onRefreshUnReadMembers(boolean isGroup, String groupID);
		/**
		 * 群昵称变更
		 * @param loginUser
		 */
		public void onGroupNicknameChage(String loginUser);
	}
}
