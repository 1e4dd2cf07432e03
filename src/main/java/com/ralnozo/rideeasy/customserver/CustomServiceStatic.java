/*
 * Holds the app-wide conversation list, a cache of incoming call-signal messages and per-account
 * pinned state, all as static members shared across screens. Call-signal messages from other users
 * are cached through addOfflineChatInfo. getNeedRequestOfflineData later reduces that cache to the
 * newest message from a sender whose start and end signals do not balance. The sync methods prune
 * conversations whose group or friend is no longer known, deleting their stored messages.
 * sendMessageResult and sendCommunicationTime send or store a status message on a worker thread,
 * then append it to the matching conversation on the main thread.
 */
package com.ralnozo.rideeasy.customserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.allchat.MultAllAudioChatActivity;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SendMessageResult;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomServiceStatic {

	public static int videoWidth = 0;
	public static int videoHeight = 0;

	private static boolean isSendingTime = false;
	/**
	 * Single-flight guard for sendMessageResult. It is set under the class lock and cleared by the
	 * worker thread, and it is volatile so later callers see the cleared value.
	 */
	private static volatile boolean isSendingMessage = false;
	public static boolean isNeedGetOfflineData = true;

	/** 动态列表 -- 好友和群 */
	private static List<CustomServicePersonInfo> customServicePersonInfos = new ArrayList<>();

	/** 离线数据缓存 */
	private static List<CustomServiceChatInfo> offlineChatInfos = new ArrayList<>();

	/**
	 * Values of the showtype argument of sendCommunicationTime that choose the video or voice
	 * duration label.
	 */
	public static final int VIDEO_TYPE = 10;
	public static final int AUDIO_TYPE = 11;

	public static List<CustomServiceChatInfo> getOfflineChatInfos() {
		return offlineChatInfos;
	}

	public static void setOfflineChatInfos(List<CustomServiceChatInfo> offlineChatInfos) {
		CustomServiceStatic.offlineChatInfos = offlineChatInfos;
	}

	/** 添加缓存数据 */
	public static void addOfflineChatInfo(CustomServiceChatInfo chatInfo) {
		try {
			// Only messages from other users whose timestamp TimeUtil still accepts as a valid
			// video time are cached. Any exception while checking drops the message silently.
			if (TimeUtil.isEffictiveVideoTime(chatInfo.getTimeStamp()) && !chatInfo.isMySelf()) {
				offlineChatInfos.add(chatInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 清除缓存数据 */
	public static void clearOfflineChatInfo() {
		offlineChatInfos.clear();
	}

	/** 通过缓存的离线数据计算自己需要被请求的离线数据 */
	public static CustomServiceChatInfo getNeedRequestOfflineData() {
		CustomServiceChatInfo chatinfo = null;
		try {
			// Nets the signals per sender id: types 100 and 102 count +1, and 101 and 103 count
			// -1. Example: sender "7" with 100, 101, 100 nets +1 and is kept, while sender "9"
			// with 102, 103 nets 0 and is dropped. Other message types fall through with key ""
			// and count 0.
			HashMap<String, Integer> maps = new HashMap<>();
			for (int i = 0; i < offlineChatInfos.size(); i++) {
				CustomServiceChatInfo stemp = offlineChatInfos.get(i);
				String key = "";
				int count = 0;
				switch (stemp.getMes_Type()) {
					case 100: {
						key = stemp.getFromid();
						count = 1;
					}
					break;
					case 101: {
						key = stemp.getFromid();
						count = -1;
					}
					break;
					case 102: {
						key = stemp.getFromid();
						count = 1;
					}
					break;
					case 103: {
						key = stemp.getFromid();
						count = -1;
					}
					break;
				}
				// Adds the count to the sender's running total; the first occurrence seeds it.
				if (maps.containsKey(key)) {
					maps.put(key, maps.get(key) + count);
				} else {
					maps.put(key, count);
				}
			}

			List<String> keys = new ArrayList<>();
			for (Map.Entry<String, Integer> entry : maps.entrySet()) {
				if (entry.getValue() > 0) {
					keys.add(entry.getKey());
				}
			}

			// Collects every cached message from the kept senders, not only the signal types, so
			// the newest message overall among them is chosen.
			if (keys.size() > 0) {
				List<CustomServiceChatInfo> selects = new ArrayList<>();
				for (int i = 0; i < keys.size(); i++) {
					String key = keys.get(i);
					for (int j = 0; j < offlineChatInfos.size(); j++) {
						if (offlineChatInfos.get(j).getFromid().equals(key)) {
							selects.add(offlineChatInfos.get(j));
						}
					}
				}
				if (selects.size() > 0) {
					// The comparator sorts by ascending timestamp, so the last element is the
					// newest.
					Collections.sort(selects, comparator);
					chatinfo = selects.get(selects.size() - 1);
					// The newest message is checked again because time may have passed since it
					// was cached; a message that no longer passes yields null.
					if (!TimeUtil.isEffictiveVideoTime(chatinfo.getTimeStamp())) {
						chatinfo = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the result is forced to null.
			chatinfo = null;
		}

		return chatinfo;
	}

	/**
	 * Orders chat messages by ascending timestamp. If reading a timestamp throws, the pair is
	 * treated as equal.
	 */
	private static Comparator<CustomServiceChatInfo> comparator = new Comparator<CustomServiceChatInfo>() {
		@Override
		public int compare(CustomServiceChatInfo lhs, CustomServiceChatInfo rhs) {
			int i = 0;
			try {
				long left = lhs.getTimeStamp();
				long right = rhs.getTimeStamp();
				i = left == right ? 0 : ((left > right) ? 1 : -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
	};

	/**
	 * Returns the live list, not a copy. The synchronized modifier covers only reading and writing
	 * the reference, not later changes to the list.
	 */
	public static synchronized List<CustomServicePersonInfo> getCustomServicePersonInfos() {
		return customServicePersonInfos;
	}

	public static synchronized void setCustomServicePersonInfos(List<CustomServicePersonInfo> customServicePersonInfos) {
		CustomServiceStatic.customServicePersonInfos = customServicePersonInfos;
	}

	public static void removeCustomServicePersonInfo(String id, boolean isGroupChat) {
		// Finds the first entry for the numeric id and chat kind. If none matches, index stays -1,
		// the remove call throws, and the catch leaves the list unchanged. A non-numeric id ends
		// the same way.
		int index = -1;
		try {
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				if (customServicePersonInfos.get(i).isTheSameObject(Integer.valueOf(id), isGroupChat)) {
					index = i;
					break;
				}
			}
			customServicePersonInfos.remove(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除当前的数据
	 */
	public static void clearData() {
		try {
			// Clearing before replacing also empties any list reference handed out earlier by
			// getCustomServicePersonInfos.
			customServicePersonInfos.clear();
			customServicePersonInfos = new ArrayList<>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步群信息
	 *
	 * @param context
	 */
	public static void syncInfoFromGroup(Context context) {
		try {
			List<Integer> integers = new ArrayList<>();
			// Collects the indices of group entries whose group GroupStatic no longer returns;
			// friend entries are ignored here.
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				if (customServicePersonInfos.get(i).isGroupChat()) {
					String id = customServicePersonInfos.get(i).getUserId() + "";
					GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(id);
					if (groupBaseInfo == null) {
						integers.add(i);
					}
				}
			}

			if (integers.size() > 0) {
				IMSqliteUtil imSqliteUtil = new IMSqliteUtil(context);
				// 倒序删除，避免下标偏移
				for (int i = integers.size() - 1; i >= 0; i--) {
					String friendid = customServicePersonInfos.get(integers.get(i)).getUserId() + "";
					// Stored messages for that id are deleted before the entry is dropped from the
					// list.
					imSqliteUtil.deleteALLMessageByID(friendid, true);
					// The int cast selects remove by index. Passing the Integer would call
					// remove(Object) and look for an element equal to it.
					customServicePersonInfos.remove((int) integers.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步好友信息
	 *
	 * @param context
	 */
	public static void syncInfoFromFriend(Context context) {
		try {
			List<Integer> integers = new ArrayList<>();
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				if (!customServicePersonInfos.get(i).isGroupChat()) {
					String id = customServicePersonInfos.get(i).getUserId() + "";
					// The logged-in user's own entry is skipped, so it is kept even without a
					// friend record.
					if (!id.equals(AccountManager.getLoginUser().getID())) {
						LoginUser loginUser = FriendStatic.getFriendUser(id);
						if (loginUser == null) {
							integers.add(i);
						}
					}
				}
			}

			if (integers.size() > 0) {
				IMSqliteUtil imSqliteUtil = new IMSqliteUtil(context);
				// 倒序删除，避免下标偏移
				for (int i = integers.size() - 1; i >= 0; i--) {
					String friendid = customServicePersonInfos.get(integers.get(i)).getUserId() + "";
					imSqliteUtil.deleteALLMessageByID(friendid, true);
					customServicePersonInfos.remove((int) integers.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 置顶列表的sharedpreferences名称前缀 */
	private static final String TOP_LIST = "top_list";

	/**
	 * A pin is stored as a key in an account-specific preferences file, and only the key's
	 * presence matters: the stored "true" value is never read here. commit writes synchronously
	 * before returning.
	 */
	public static void saveTopToSharedPreferences(Context context, String key) {
		try {
			// The preferences file is named per account (prefix plus login user id), so pins never
			// leak between accounts.
			SharedPreferences mySharedPreferences = context.getSharedPreferences(TOP_LIST + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(key, "true");
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断在sharedpreferences是否存在
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean isExitTopFromSharedPreferences(Context context, String key) {
		boolean result = false;
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(TOP_LIST + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			// contains checks presence only, which matches how saveTopToSharedPreferences marks a
			// pin.
			result = mySharedPreferences.contains(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 设置置顶状态 */
	public static void setTopStateFromSharedPreferences(Context context) {
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(TOP_LIST + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				CustomServicePersonInfo stemp = customServicePersonInfos.get(i);
				// The key is the user id followed by the chat kind; for example, id 123 gives
				// "123true" for a group and "123false" for a friend. Callers of the save and
				// remove methods must build keys the same way. Entries without a key are left as
				// they are, so this only sets pins and never clears one.
				String key = "" + stemp.getUserId() + stemp.isGroupChat();
				if (mySharedPreferences.contains(key)) {
					stemp.setTop(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除SharedPreferences某个数据
	 *
	 * @param context
	 * @param key
	 */
	public static void removeTopFromSharedPreferences(Context context, String key) {
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(TOP_LIST + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群组或者好友信息
	 *
	 * @param touserID
	 * @param isGroupChat
	 * @return
	 */
	public static CustomServicePersonInfo getCustomServicePersonInfo(String touserID, boolean isGroupChat) {
		CustomServicePersonInfo customServicePersonInfo = null;
		try {
			// Returns null for an empty list, for no match, or for an id that Integer.valueOf
			// cannot parse (the exception is caught). Otherwise it returns the first matching
			// entry.
			if (customServicePersonInfos == null || customServicePersonInfos.size() == 0) {
				return customServicePersonInfo;
			}

			int position = -1;
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				if (customServicePersonInfos.get(i).isTheSameObject(Integer.valueOf(touserID), isGroupChat)) {
					position = i;
					break;
				}
			}
			if (position < 0) {
				return customServicePersonInfo;
			}

			customServicePersonInfo = customServicePersonInfos.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customServicePersonInfo;
	}

	/**
	 * 发送修改状态
	 *
	 * @param sendtype
	 * @param type
	 * @param myuserId
	 * @param touserID
	 * @param baseActivity
	 */
	public static void sendMessageResult(final int sendtype, final String type, final String myuserId, final String touserID, final BaseActivity baseActivity, final boolean isNeedFinish) {
		// Delegates with an empty guid.
		sendMessageResult(sendtype, type, myuserId, touserID, baseActivity, isNeedFinish, "");
	}

	public static void sendMessageResult(final int sendtype, final String type, final String myuserId, final String touserID, final BaseActivity baseActivity, final boolean isNeedFinish, final String guid) {
		// Types "0310" and "0350" bypass the guard and always send. Every other type is dropped
		// while a guarded send is in flight, which includes up to 2 seconds after it finishes.
		final boolean isGuarded = !type.equals("0310") && !type.equals("0350");
		if (isGuarded) {
			// Test-and-set under the class lock, so two callers cannot both pass the guard.
			synchronized (CustomServiceStatic.class) {
				if (isSendingMessage) {
					return;
				}
				isSendingMessage = true;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String content = "";
					int mes_type = 1;
					String sendType = "";
					// Maps the incoming type to the displayed text, the local message type and the
					// type sent to the server. 0310 and 0350 start a call (100/102); 0312, 0313,
					// 0352 and 0353 end or cancel one (101/103). These 100-103 values are what
					// getNeedRequestOfflineData nets per sender. An unlisted type sends empty
					// content with message type 1 and an empty send type.
					if (type.equals("0310")) {
						content = "发起视频聊天";
						mes_type = 100;
						sendType = "0315";
					} else if (type.equals("0313")) {
						content = "结束视频聊天";
						mes_type = 101;
						sendType = "0316";
					} else if (type.equals("0312")) {
						content = "取消视频聊天";
						mes_type = 101;
						sendType = "0316";
					} else if (type.equals("0350")) {
						content = "发起视频聊天";
						mes_type = 102;
						sendType = "0355";
					} else if (type.equals("0353")) {
						content = "结束视频聊天";
						mes_type = 103;
						sendType = "0356";
					} else if (type.equals("0352")) {
						content = "取消视频聊天";
						mes_type = 103;
						sendType = "0356";
					}
					SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					final CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
					// The local time set here is replaced by the server's date and timestamp when
					// the send succeeds.
					chatInfo.setMySelf(true);
					chatInfo.setMes_Date(myFmt2.format(new Date()));
					chatInfo.setTimeStamp(System.currentTimeMillis());
					chatInfo.setFromid(AccountManager.getLoginUser().getID());
					chatInfo.setContent(content);
					chatInfo.setMes_Type(mes_type);
					SendMessageResult stemp = PushService.sendMessage(sendType, myuserId, touserID, content, guid);
					// Send state 3 marks a confirmed send carrying the server token; state 2 marks
					// a failed one carrying the local token.
					if (stemp.isSuccess()) {
						chatInfo.setSendType(3);
						chatInfo.setToken(stemp.getServerToken());
						chatInfo.setMes_Date(stemp.getSerDate());
						chatInfo.setTimeStamp(stemp.getTimeStamp());
					} else {
						chatInfo.setSendType(2);
						chatInfo.setToken(stemp.getLocalToken());
					}
					// The conversation list is changed only on the main thread. The lookup always
					// treats the target as a one-to-one chat, so nothing is appended for a group
					// id.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try {
								CustomServicePersonInfo customServicePersonInfo = CustomServiceStatic.getCustomServicePersonInfo(touserID, false);
								if (customServicePersonInfo != null) {
									customServicePersonInfo.getChatInfos().add(chatInfo);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// Only the default branch exists, so every sendtype runs it. It flags the
					// forward screen's list for refresh and, when isNeedFinish is set, closes the
					// activity on its UI thread.
					switch (sendtype) {
						default: {
							ForwardMessageActivity.isRefreshList = true;
							if (isNeedFinish && baseActivity != null) {
								baseActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											// MultAllAudioChatActivity is closed through its own
											// onFinishActivity rather than a plain finish.
											if (baseActivity instanceof MultAllAudioChatActivity) {
												MultAllAudioChatActivity chatActivity = (MultAllAudioChatActivity) baseActivity;
												chatActivity.onFinishActivity();
											} else {
                                                baseActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The guard is released 2 seconds after the send finishes, even when the send
				// failed. Types that bypassed the guard leave it untouched.
				SystemClock.sleep(2000);
				if (isGuarded) {
					isSendingMessage = false;
				}
			}
		}).start();
	}

	/**
	 * 发送聊天时长
	 *
	 * @param showtype
	 * @param type
	 * @param myuserId
	 * @param touserID
	 * @param time
	 */
	public static void sendCommunicationTime(final int showtype, final String type, final String myuserId, final String touserID, final boolean isGroupChat, final String time) {
		// While a previous call is pending, new calls are ignored. The flag is reset only at the
		// end of the server-time callback, after any exception has been caught.
		if (!isSendingTime) {
			isSendingTime = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Server time supplies both the displayed date and the timestamp, so the
					// record is ordered by server time rather than the device clock.
					TimeUtil.getServiceTime(new TimeUtil.ServiceTimeCallBack() {
						@Override
						public void serviceTime(final String time1, final long timeStmp) {
							try {
								String timeShow = time;
								// Prefixes the duration text with a video, voice or generic label,
								// chosen by showtype.
								if (showtype == VIDEO_TYPE) {
									timeShow = "视频聊天时长" + timeShow;
								} else if (showtype == AUDIO_TYPE) {
									timeShow = "语音聊天时长" + timeShow;
								} else {
									timeShow = "聊天时长" + timeShow;
								}
								final CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
								chatInfo.setMySelf(true);
								chatInfo.setMes_Date(time1);
								chatInfo.setTimeStamp(timeStmp);
								chatInfo.setFromid(AccountManager.getLoginUser().getID());
								chatInfo.setContent(timeShow);
								chatInfo.setMes_Type(6);
								// The record is persisted first; the main-thread append below then
								// targets the conversation for the given chat kind.
								PushService.insertSqlite(type, myuserId, touserID, timeShow, "", isGroupChat);

								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											CustomServicePersonInfo customServicePersonInfo = CustomServiceStatic.getCustomServicePersonInfo(touserID, isGroupChat);
											if (customServicePersonInfo != null) {
												customServicePersonInfo.getChatInfos().add(chatInfo);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
							isSendingTime = false;
						}
					});
				}
			}).start();
		}
	}
}
