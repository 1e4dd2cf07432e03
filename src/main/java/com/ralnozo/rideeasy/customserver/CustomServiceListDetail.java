/*
 * Runs one chat screen for a single peer, a group (toUserID then holds the group id), or the
 * user's own id, which becomes a file-transfer notepad. The message list `chatInfos` is taken from
 * the shared CustomServiceStatic store, shown through CustomServiceListDetailAdapter, grown with
 * older pages from IMSqliteUtil, and written back by saveData. Each outgoing message is added to
 * the list first. PushService sends it on a worker thread, and a UI-thread runnable then marks it
 * sent or failed. Per-message unread-reader counts are fetched from the server in token-paged
 * requests and kept in `chatUnreadInfos`. Incoming events arrive through the `receiveMessage`
 * callbacks, which onCreate registers in CustomServiceList and OnFinished clears. Two queues drive
 * automatic voice playback: one for intercom mode and one for ordered play.
 */
package com.ralnozo.rideeasy.customserver;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.InputHabitTypeState;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.IMApplication;
import com.ralnozo.rideeasy.customserver.allchat.MultAllSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.audio.MultAudioSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.audio.SingleAudioChatActivity;
import com.ralnozo.rideeasy.customserver.draft.DraftStatic;
import com.ralnozo.rideeasy.customserver.face.CirclePageIndicator;
import com.ralnozo.rideeasy.customserver.face.FaceAdapter;
import com.ralnozo.rideeasy.customserver.face.FacePageAdeapter;
import com.ralnozo.rideeasy.customserver.forward.ForwardMessageActivity;
import com.ralnozo.rideeasy.customserver.location.SendLocation;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.customserver.unreadcount.ChatUnreadInfo;
import com.ralnozo.rideeasy.customserver.video.MultSelectMemberActivity;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupInformationActivity;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.personal.collection.CollectionState;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SendMessageResult;
import com.ralnozo.rideeasy.selectphoto.activity.AlbumActivity;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.FilePathResolver;
import com.ralnozo.rideeasy.util.FileSizeUtil;
import com.ralnozo.rideeasy.util.IMHelper;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.video.MovieRecorderView;
import com.ralnozo.rideeasy.video.MovieRecorderView_Continuous;
import com.ralnozo.rideeasy.voice.AudioManager;
import com.ralnozo.rideeasy.voice.AudioRecorderButton;
import com.ralnozo.rideeasy.voice.AudioRecorderButton_Continuous;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTouchListener itself so that one onTouch method serves both the message list and
 * the input box, telling them apart by view id.
 */
public class CustomServiceListDetail extends BaseActivity implements
		OnTouchListener {

	/**
	 * Request code for the unread-members page. onActivityResult reads a "count" and "token" from
	 * its result.
	 */
	public static final int CHAT_UNREAD = 10;
	/**
	 * Result code, not a request code. onActivityResult checks it before RESULT_OK and closes the
	 * page through OnFinished(false).
	 */
	public static final int FINISH = 5;

	/**
	 * Closes the page. It stores or removes the draft, detaches the message callbacks, tells the
	 * adapter to finish, optionally runs saveData, and then calls finish(). The two try blocks are
	 * separate so that a failure while saving the draft still lets the page close.
	 */
	public void OnFinished(boolean isSaveData) {
		try {
			// Emptiness is judged on the trimmed text, but the untrimmed text is stored, so a
			// draft keeps its surrounding spaces while a whitespace-only draft is removed.
			String content = contentEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				DraftStatic.addDraftInfo("" + toUserID, contentEditText
						.getText().toString(), isGroupChat);
			} else {
				DraftStatic.removeDraftInfo("" + toUserID, isGroupChat);
			}
			// Persists the whole draft store after every close, whichever branch ran.
			DraftStatic.saveDraftSharedPreferences(CustomServiceListDetail.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Unhooks this page from CustomServiceList so that later pushes do not reach a
			// finished activity. onCreate sets the same static field.
			CustomServiceList.receiveMessage = null;
			if (customServiceListDetailAdapter != null) {
				customServiceListDetailAdapter.finished();
			}
			// Callers pass false when the group is gone or another page returned FINISH, so the
			// conversation summary is not rewritten.
			if (isSaveData) {
				saveData();
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ListView custom_service_listView;
	private LinearLayout custom_service_detail_bottom_select_linearLayout;
	private EditText contentEditText;
	private ImageView voiceImageView;
	private ImageView selectImageView;
	private RelativeLayout editTextRelativeLayout;
	private ImageView videoImageView;
	private ImageView videoImageView_Continuous;
	private ImageView custom_service_detail_bottom_audio_chat_image;
	private ImageView custom_service_detail_bottom_video_chat_image;
	private ImageView photoImageView;
	private ImageView fileImageView;
	private ImageView locationImageView;
	private AudioRecorderButton mAudioRecorderButton;
	private AudioRecorderButton_Continuous mAudioRecorderButton_Continuous;
	private CustomServiceListDetailAdapter customServiceListDetailAdapter;
	private InputMethodManager mInputMethodManager;
	private IMSqliteUtil sqliteUtil;// 数据库
	private TextView tv_title;
	private ImageView faceIamge;
	/**
	 * Intercom playback queue. Its head is the next voice message to auto-play. Entries are
	 * compared by identity in isNeedAutoPlay.
	 */
	private List<CustomServiceChatInfo> intercomChatInfos = new ArrayList<CustomServiceChatInfo>();
	/**
	 * Ordered-playback queue built by makeOrderAutoPlayList or makeOrderAutoUnreadPlayList. Its
	 * head is checked by isNeedOrderAutoPlay.
	 */
	private List<CustomServiceChatInfo> orderChatInfos = new ArrayList<CustomServiceChatInfo>();
	public MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * The list the adapter displays. initData replaces the whole reference, and saveData passes it
	 * to the shared conversation record. It is sorted in place by `comparator` before most
	 * redraws.
	 */
	private volatile List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	private String toNickName = "";
	/**
	 * Parsed from the logged-in account in onCreate. It stays -1 only if that parse fails.
	 */
	private int myUserID = -1;
	/**
	 * Peer user id in one-to-one chats and group id in group chats. Both meanings are concatenated
	 * into server URLs and SQLite keys as a string.
	 */
	public int toUserID = -1;
	// 选择图片
	private final int PICK_PHOTO = 2;
	// 选择文件
	private final int TAKE_FILE = 3;
	// 同步消息
	private final int SYNC_MESSAGE = 4;
	// 发送位置
	private final int SEND_LOCATION = 6;
	public final int FORWARD_MESSAGE = 7;// 消息转发
	// 是否正在加载更多数据
	private boolean isLoadMore = false;
	/**
	 * Banner that offers a jump to the first unread message. It is set up by showUnReadPosition
	 * and hidden by the scroll listener.
	 */
	private TextView custom_service_detail_unread_text;
	/**
	 * Number of unread messages read from SQLite once in onCreate. Later reads do not lower it.
	 */
	private int unReadCount = 0;
	/**
	 * Guard against starting two call flows at once. It is cleared after the friend check returns,
	 * including when that check fails.
	 */
	private boolean isVideoSend = false;
	/**
	 * Chosen once from the "isGroupChat" extra. It decides between group and one-to-one URLs,
	 * PushService calls and unread arithmetic everywhere below.
	 */
	public boolean isGroupChat;
	public GroupBaseInfo groupBaseInfo;
	/**
	 * True when toUserID equals the signed-in user in a one-to-one chat. The title then stays the
	 * file-transfer label and is not replaced by a nickname.
	 */
	private boolean isNotepad = false;
	// 表情
	private List<String> mFaceMapKeys;
	private ViewPager mFaceViewPager;
	// 是否已请求过语音和视频的权限
	private static boolean isHasPermission = false;
	/**
	 * The shared conversation record found by initData. It stays null when the conversation is not
	 * in the shared store.
	 */
	private CustomServicePersonInfo customServicePersonInfo;
	RelativeLayout custom_service_list_detail_root;
	private LinearLayout mFaceRoot;
	/**
	 * Cache of unread-reader counts keyed by message token. addChatUnreadInfo fills it, and
	 * syncUnreadChat copies it onto messages.
	 */
	private List<ChatUnreadInfo> chatUnreadInfos = new ArrayList<ChatUnreadInfo>();
	/**
	 * Paging flag taken from the server's "flag" field. While it is true, requestUnReadCount may
	 * fetch another page.
	 */
	private boolean isGetUnredMore = true;
	/**
	 * Paging cursor. The first request uses the newest own message's token, and later requests use
	 * the server's "earliestToken".
	 */
	private String unReadToken = "";
	/**
	 * 对讲机模式
	 */
	public static boolean isIntercom = false;

	/**
	 * Full-screen recorder used by both video buttons. The boolean passed to setVisibility is the
	 * only difference between them.
	 */
	private MovieRecorderView_Continuous movieRecorderView_Continuous;
	

	/**
	 * The idle-scroll handler sets its load window to the visible rows plus three on each side,
	 * and it blocks loading while the list is moving.
	 */
	public BitmapCache bitmapCache;
	

	/**
	 * The setup order matters. Views must exist before the face page and data load. The peer id
	 * must be known before the draft, the unread counts and the friend check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so any earlier instance handled by clearSameActivity is
		// dealt with before this one creates its window.
		clearSameActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_service_list_detail_layout);
		
		try {
			
			bitmapCache = new BitmapCache(this);
			
			sqliteUtil = new IMSqliteUtil(this);
			// Registered before anything is loaded, so incoming-message callbacks already reach
			// this page during the rest of setup.
			CustomServiceList.receiveMessage = receiveMessage;
			// 是否是从通知栏过来的,如果是的话,清除通知栏
			if (getIntent().getBooleanExtra("isFromNotify", false)) {
				PushService.cancleNotify();
			}
			// Missing extras give false, -1 and null. A null nickname is later replaced from group
			// or friend data by syncImagePhoto.
			isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
			toUserID = getIntent().getIntExtra("userid", -1);
			toNickName = getIntent().getStringExtra("toNickName");
			// A non-numeric account id throws here, and the outer catch then closes the page
			// through OnFinished(true).
			myUserID = Integer.valueOf(AccountManager.getLoginUser().getID());
			// Chatting with oneself outside a group turns the page into the file-transfer notepad.
			if (toUserID == myUserID && !isGroupChat) {
				toNickName = getResources().getString(R.string.file_transfer);
				isNotepad = true;
			}

			// 检测对方是否是好友,如果不是好友,则关闭页面
			checkIsFriend();

			// The count is taken before saveData marks the conversation read, so it reflects the
			// messages unread on entry.
			unReadCount = sqliteUtil.getMessageCountUnRead("" + toUserID,
					isGroupChat);
			// A group with unread messages reports the read time and sends read receipts to the
			// senders of those messages on a worker thread, so the network calls stay off the UI
			// thread.
			if (unReadCount > 0 && isGroupChat) {
				final List<String> unreadIds = sqliteUtil
						.getMessageUnReadSendIds("" + toUserID, isGroupChat);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							BllHttpGet
									.sendIMUrl("Chat/updateUserReadTime?userid="
											+ AccountManager.getLoginUser()
													.getID() + "&groupid="
											+ toUserID);
							// The ids are joined with a leading comma and then that first comma is
							// dropped. For example, ["7","9"] gives ",7,9" and then "7,9". With no
							// ids, every member of the group is addressed instead.
							String senduserids = "";
							if (unreadIds == null || unreadIds.size() == 0) {
								senduserids = groupBaseInfo.getMemberIDs();
							} else {
								for (int i = 0; i < unreadIds.size(); i++) {
									senduserids += ("," + unreadIds.get(i));
								}
								senduserids = senduserids.replaceFirst(
										",", "");
							}
							// A fresh random UUID with its dashes removed serves as the token of
							// the receipt itself.
							PushService.sendReadMessage("0203", AccountManager
									.getLoginUser().getID(), senduserids, ""
									+ toUserID, UUID.randomUUID().toString()
									.replaceAll("-", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (unReadCount > 0 && !isGroupChat) {
				// One-to-one variant. The receipt goes only to the peer, with no group id.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							BllHttpGet
									.sendIMUrl("Chat/updateP2PUserReadDate?userid="
											+ AccountManager.getLoginUser()
													.getID() + "&fuserid="
											+ toUserID);
							PushService.sendReadMessage("0192", AccountManager
									.getLoginUser().getID(), "" + toUserID,
									"", UUID.randomUUID().toString()
											.replaceAll("-", ""));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			// initView must come first because initFacePage uses mFaceRoot, the pager and the
			// select panel, and initData writes to the title and the list.
			initView();
			initFacePage();
			initData(true);
			// Runs right after loading, so the conversation moves to the top of the shared list
			// and its messages are marked read in SQLite.
			saveData();
			requestPermission();
			// A saved draft is turned back into spannable text so face codes show as images. The
			// cursor is then placed at its end.
			String content = DraftStatic.getDraftContent("" + toUserID,
					isGroupChat);
			if (!TextUtils.isEmpty(content)) {
				contentEditText.setText(IMHelper
						.convertNormalStringToSpannableString(this, content,
								true));
				contentEditText.setSelection(content.length());
			}
			// Needs the loaded chatInfos, because the banner's click targets chatInfos.size()
			// minus unReadCount.
			showUnReadPosition();
			requestUnReadCount();
		} catch (Exception e) {
			// Any setup failure closes the page but still saves the conversation summary.
			OnFinished(true);
			e.printStackTrace();
		}
		// Sits outside the try block, so it runs even after a failed setup. Both methods catch
		// their own exceptions.
		if (InputHabitTypeState.IsVoiceType()) {
			showBottomRecordVoiceRelativeLayout();
		} else {
			showBottomEditRelativeLayout();
		}

	}

	/**
	 * Fetches one page of unread-reader counts. The cursor is found on the UI thread. A worker
	 * thread makes the request, and the page is applied back on the UI thread. syncUnreadChat
	 * calls this again while own messages still lack a count and the server reports more pages.
	 */
	private void requestUnReadCount() {
		// Once the server has answered with flag false, no more requests are made until
		// initChatUnreadCount resets the state.
		if (isGetUnredMore) {
			if (TextUtils.isEmpty(unReadToken)) {
				// Walks from the newest message backwards and takes the first own message whose
				// type is not 6, 9, 10 or 11 as the starting cursor.
				for (int i = chatInfos.size() - 1; i >= 0; i--) {
					CustomServiceChatInfo stemp = chatInfos.get(i);
					if (stemp.isMySelf()) {
						if (stemp.getMes_Type() == 6
								|| stemp.getMes_Type() == 9
								|| stemp.getMes_Type() == 10
								|| stemp.getMes_Type() == 11) {
							continue;
						}
						unReadToken = stemp.getToken();
						break;
					}
				}
			}
			// The network work runs on a fresh thread because BllHttpGet.sendIMUrl is called
			// synchronously.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// With no own message to page from, only the read time is reported and the
						// unread cache is left untouched.
						if (TextUtils.isEmpty(unReadToken)) {
							if (isGroupChat) {
								BllHttpGet
										.sendIMUrl("Chat/updateUserReadTime?userid="
												+ AccountManager.getLoginUser()
														.getID()
												+ "&groupid="
												+ toUserID);
							} else {
								BllHttpGet
										.sendIMUrl("Chat/updateP2PUserReadDate?userid="
												+ AccountManager.getLoginUser()
														.getID()
												+ "&fuserid="
												+ toUserID);
							}
						} else {
							// Declared final so that the UI-thread runnable below can capture the
							// response.
							final String page;
							if (isGroupChat) {
								String result = BllHttpGet
										.sendIMUrl("Chat/GetGroupLYNotReadItemList?userid="
												+ AccountManager.getLoginUser()
														.getID()
												+ "&groupid="
												+ toUserID
												+ "&token="
												+ unReadToken);
								// An empty response ends the chain without changing the flag or
								// the cursor.
								if (TextUtils.isEmpty(result)) {
									return;
								}
								page = result;
							} else {
								String result = BllHttpGet
										.sendIMUrl("Chat/P2PLyNotReadItemList?userid="
												+ AccountManager.getLoginUser()
														.getID()
												+ "&fuserid="
												+ toUserID
												+ "&token="
												+ unReadToken);
								if (TextUtils.isEmpty(result)) {
									return;
								}
								page = result;
							}
							// Applied on the UI thread because the cache and chatInfos are read by
							// UI code and the adapter.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										applyUnreadPage(page);
										// The whole cache is written to SQLite after each page,
										// before the counts are copied onto messages.
										sqliteUtil.updateUnReadCount(chatUnreadInfos);
										syncUnreadChat();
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
			}).start();
		}

	}

	/**
	 * Applies one page of unread counts and the paging cursor. Runs on the UI thread.
	 */
	private void applyUnreadPage(String result) throws Exception {
		// For example, {"flag":true,"earliestToken":"b","notItemList":[{"token":"a","num":2}]}
		// stores 2 for "a", keeps paging on, and moves the cursor to "b". A missing "notItemList"
		// throws to the caller after the flag and cursor are already updated.
		JSONObject jsonObject = new JSONObject(result);
		isGetUnredMore = jsonObject.optBoolean("flag");
		unReadToken = jsonObject.optString("earliestToken");
		JSONArray jsonArray = jsonObject.getJSONArray("notItemList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject stemp = jsonArray.getJSONObject(i);
			addChatUnreadInfo(stemp.optString("token"), stemp.optInt("num"));
		}
	}

	/**
	 * Inserts or updates by token. The first cached entry with an equal token gets the new count.
	 * Otherwise a new entry is added. TextUtils.equals also matches two null tokens.
	 */
	private void addChatUnreadInfo(String token, int num) {
		try {
			for (int i = 0; i < chatUnreadInfos.size(); i++) {
				ChatUnreadInfo stemp = chatUnreadInfos.get(i);
				if (TextUtils.equals(stemp.getToken(), token)) {
					stemp.setUnreadCount(num);
					return;
				}
			}
			ChatUnreadInfo chatUnreadInfo = new ChatUnreadInfo();
			chatUnreadInfo.setToken(token);
			chatUnreadInfo.setUnreadCount(num);
			chatUnreadInfos.add(chatUnreadInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies cached counts onto own messages from newest to oldest. When an own message has no
	 * cached count and more pages exist, it requests the next page and stops. That page's callback
	 * runs this method again. When no more pages exist, uncached messages get 0.
	 */
	private void syncUnreadChat() {
		try {
			for (int i = chatInfos.size() - 1; i >= 0; i--) {
				CustomServiceChatInfo stemp = chatInfos.get(i);
				if (stemp.isMySelf()) {
					boolean isFind = false;
					for (int j = 0; j < chatUnreadInfos.size(); j++) {
						if (TextUtils.equals(stemp.getToken(),
								chatUnreadInfos.get(j).getToken())) {
							stemp.setUnReadMemberCount(chatUnreadInfos.get(j)
									.getUnreadCount());
							isFind = true;
							break;
						}
					}
					// For example, own messages t3, t2, t1 with only t3 cached: t3 takes its
					// count, t2 triggers a request and the loop stops, and the next page then
					// fills t2 and t1.
					if (!isFind) {
						if (isGetUnredMore) {
							requestUnReadCount();
							break;
						} else {
							stemp.setUnReadMemberCount(0);
						}
					}
				}
			}
			// Redraws with the existing adapter when one exists, and it still runs after the loop
			// has been cut short by a page request.
			setAdapt(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 本地记录不是好友时，向服务器确认，确认不是好友则关闭页面
	 */
	private void checkIsFriend() {
		// Runs only for one-to-one chats with someone other than oneself whom the local friend
		// list does not hold. A network answer of flag false closes the page.
		if (!isGroupChat && toUserID != myUserID
				&& !FriendStatic.isFriend("" + toUserID)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String result = BllHttpGet
								.sendIMUrl("admin/IsFriends?userid="
										+ toUserID
										+ "&friendid="
										+ AccountManager.getLoginUser()
												.getID());
						if (!TextUtils.isEmpty(result)) {
							final boolean flag = new JSONObject(result)
									.getBoolean("flag");
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										// Calls finish() directly, so OnFinished's draft saving,
										// listener clearing and saveData do not run on this path.
										if (!flag) {
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					isVideoSend = false;
				}
			}).start();
		}
	}

	/**
	 * Chooses the unread banner by count: above 20 it loads older pages before jumping, from 11 to
	 * 20 it only jumps, and at 10 or fewer it stays hidden.
	 */
	private void showUnReadPosition() {
		try {
			// Above 20 unread, the first unread message may lie beyond the rows already loaded, so
			// the click fetches more history first.
			if (unReadCount > 20) {
				custom_service_detail_unread_text.setVisibility(View.VISIBLE);
				custom_service_detail_unread_text.setText(unReadCount + "条新消息");
				custom_service_detail_unread_text
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// One history load runs for each started block of 20 beyond
									// the first 20. For example, 45 unread gives (45-20)/20+1 = 2
									// loads, and 41 gives 2 as well.
									int count = (unReadCount - 20) / 20 + 1;
									for (int i = 0; i < count; i++) {
										getHistoryData();
									}
									// chatInfos.size() - unReadCount is the index of the oldest
									// unread message, on the assumption that the unread messages
									// are the newest ones in the list.
									custom_service_listView
											.setSelection(chatInfos.size()
													- unReadCount);
									custom_service_detail_unread_text
											.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} else if (unReadCount > 10) {
				// With 11 to 20 unread the click only scrolls, without loading history.
				custom_service_detail_unread_text.setVisibility(View.VISIBLE);
				custom_service_detail_unread_text.setText(unReadCount + "条新消息");
				custom_service_detail_unread_text
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								custom_service_listView.setSelection(chatInfos
										.size() - unReadCount);
								custom_service_detail_unread_text
										.setVisibility(View.GONE);
							}
						});
			} else {
				custom_service_detail_unread_text.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the video recorder and then the audio recorder briefly, one second after entry, so the
	 * first chat screen of the process touches both devices.
	 */
	private void requestPermission() {
		// The flag is static and set before the work runs, so this happens once per process even
		// if the attempt throws.
		if (!isHasPermission) {
			isHasPermission = true;

			// 第一次进聊天页面的时候，请求打开视频和音频权限
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Sleeps on the worker thread, not the UI thread, and then moves the recorder
					// calls to the UI thread.
					SystemClock.sleep(1000);
					CustomServiceListDetail.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								MovieRecorderView movieRecorderView = new MovieRecorderView(
										CustomServiceListDetail.this);
								movieRecorderView.record();
								movieRecorderView.stop();
								AudioManager mAudioManager = AudioManager
										.getInstance();
								mAudioManager.record();
								mAudioManager.cancel();
								mAudioManager.release();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}

	}

	/**
	 * Selecting index chatInfos.size(), one past the last row, is how this class scrolls to the
	 * newest message throughout.
	 */
	public void setLastPosition() {
		try {
			custom_service_listView.setSelection(chatInfos.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库加载更早的历史数据
	 */
	private void getHistoryData() {
		// Prepends one older page from SQLite using the oldest loaded timestamp as the cursor.
		// Selecting the page size keeps the previously top message at the top. The unread counts
		// are then re-synced.
		try {
			// Reentrancy guard. A call made while another load is in progress returns at once, and
			// the catch resets the flag after a failure.
			if (!isLoadMore) {
				isLoadMore = true;
				// The list is kept sorted ascending, so index 0 is the oldest message. An empty
				// list throws here, and the catch clears the guard.
				long timeStamp = chatInfos.get(0).getTimeStamp();
				List<CustomServicePersonInfo> customServicePersonInfos = sqliteUtil
						.getMessageByPage("" + toUserID, timeStamp, isGroupChat);
				if (customServicePersonInfos != null
						&& customServicePersonInfos.size() > 0) {
					List<CustomServiceChatInfo> stemps = customServicePersonInfos
							.get(0).getChatInfos();
					if (stemps.size() > 0) {
						// Inserted at the front without de-duplication, so the page query must
						// return only messages older than timeStamp.
						chatInfos.addAll(0, stemps);
						setAdapt(true);
						// After the prepend, the old first message sits at index stemps.size().
						// For example, adding 20 rows keeps it at row 20.
						custom_service_listView.setSelection(stemps.size());
					}

				}
				// Runs whether or not a page was found, so newly shown own messages also receive
				// their counts.
				syncUnreadChat();
				isLoadMore = false;
			}
		} catch (Exception e) {
			isLoadMore = false;
			e.printStackTrace();
		}

	}

	/**
	 * Binds every view and installs all listeners. Later code uses these fields without null
	 * checks, so it has to run before initFacePage, initData and any click.
	 */
	private void initView() {
		custom_service_detail_unread_text = (TextView) findViewById(R.id.custom_service_detail_unread_text);

		custom_service_list_detail_root = (RelativeLayout) findViewById(R.id.custom_service_list_detail_root);
		/**
		 * 监听虚拟键盘弹出事件
		 */
		custom_service_list_detail_root.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								try {
									// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
									int rootInvisibleHeight = custom_service_list_detail_root
											.getRootView().getHeight()
											- custom_service_list_detail_root
													.getHeight();
									// 若不可视区域高度大于100，则键盘显示
									if (rootInvisibleHeight > 100) {
										// Runs on every global layout, so while the keyboard is up
										// any relayout scrolls back to the newest message.
										custom_service_listView
												.setSelection(chatInfos.size());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		editTextRelativeLayout = (RelativeLayout) findViewById(R.id.custom_service_detail_bottom_edit_relativeLayout);
		custom_service_listView = (ListView) findViewById(R.id.custom_service_detail_listView);
		// The activity's onTouch hides the keyboard and panels when the list is touched, and it
		// returns false so that scrolling and clicks still work.
		custom_service_listView.setOnTouchListener(this);
		custom_service_listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					try {
						// Reaching the first row while idle triggers loading of older messages
						// from SQLite.
						if (view.getFirstVisiblePosition() == 0) {
							getHistoryData();
						}
						// 只允许加载可见范围附近的图片
						int start = custom_service_listView
								.getFirstVisiblePosition() - 3;
						// Rows within three of the visible range may load images. For example,
						// visible rows 10 to 18 give a window of 7 to 21. The start may be
						// negative near the top.
						int end = custom_service_listView
								.getLastVisiblePosition() + 3;
						bitmapCache.setLoadLimit(start, end);
						bitmapCache.isAllowLoad = true;
						// Re-sorting before notifying keeps the order by timestamp after any
						// in-place timestamp changes from sends.
						Collections.sort(chatInfos, comparator);
						customServiceListDetailAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case OnScrollListener.SCROLL_STATE_FLING:
					try {
						// Image loading is paused while the list is moving and re-enabled on idle
						// above.
						bitmapCache.isAllowLoad = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				try {
					// Hides the banner once the oldest unread row is on screen. For example, 50
					// rows and 15 unread hide it when the first visible row is 35 or lower.
					if (unReadCount > 10 && totalItemCount >= unReadCount
							&& firstVisibleItem <= totalItemCount - unReadCount) {
						custom_service_detail_unread_text
								.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		custom_service_listView
				.setOnItemLongClickListener(itemLongClickListener);
		custom_service_listView
				.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(final AdapterView<?> parent,
							View view, final int position, final long id) {
						try {
							// Tapping one of your own messages whose send type is 2, the value set
							// when a send fails, sends it again. Other rows do nothing here.
							final CustomServiceChatInfo chatInfo = chatInfos
									.get(position);
							// 点击自己发送失败的消息时重新发送

							if (chatInfo.getSendType() == 2
									&& chatInfo.isMySelf()) {
								// These four types are excluded from resending, as they are from
								// the long-press menu and the unread cursor.
								if (chatInfo.getMes_Type() == 6
										|| chatInfo.getMes_Type() == 9
										|| chatInfo.getMes_Type() == 10
										|| chatInfo.getMes_Type() == 11) {
									return;
								}
								// Set to 1 and redrawn before the thread starts, so the row
								// changes state right away.
								chatInfo.setSendType(1);
								setAdapt();
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											String type = "";
											String content = "";
											String size = "";
											// Rebuilds the same code, content and size that the
											// original send used for each type. A type missing
											// from the switch leaves an empty code and is still
											// sent.
											switch (chatInfo.getMes_Type()) {
											case 1:
												// 消息
												type = "0100";
												content = chatInfo.getContent();
												break;
											case 2:
												// 图片
												type = "0103";
												content = chatInfo
														.getLocalImageURL()
														+ ","
														+ chatInfo
																.getLocalImageOriginalURL();
												break;
											case 3:
												// 语音
												type = "0101";
												content = chatInfo
														.getLocalVoiceURL();
												size = ""
														+ chatInfo
																.getVoiceTime();
												break;
											case 4:
												// 文件
												type = "0104";
												content = chatInfo
														.getLocalFileUrl();
												size = chatInfo.getFileSize();
												break;
											case 5:
												// 视频
												type = "0102";
												content = chatInfo
														.getLocalVideoUrl();
												break;
											case 7:
												// 地理位置
												type = "0106";
												content = chatInfo
														.getLocalLocationURL();
												size = chatInfo.getLat()
														+ ","
														+ chatInfo.getLon()
														+ ","
														+ chatInfo
																.getLocationName()
														+ ","
														+ chatInfo
																.getLocationAddress();
												break;
											case 8:
												// 分享
												type = "0107";
												content=chatInfo.getContent();
												size = chatInfo
														.getWebShareTitle();
												break;
											case 31:
												// 对讲机模式
												type = "0108";
												content = chatInfo
														.getLocalVoiceURL();
												size = ""
														+ chatInfo
																.getVoiceTime();
												break;
											case 100:
												type = "0315";
												content = chatInfo
														.getContent();
												break;
											case 101:
												type = "0316";
												content = chatInfo
														.getContent();
												break;
											case 102:
												type = "0355";
												content = chatInfo
														.getContent();
												break;
											case 103:
												type = "0356";
												content = chatInfo
														.getContent();
												break;
											}

											// Unlike the first send, this passes the message's
											// existing token as the last argument.
											final SendMessageResult stemp;
											if (isGroupChat) {
												stemp = PushService
														.sendGroupMessage(
																type,
																String.valueOf(myUserID),
																String.valueOf(toUserID),
																content,
																size,
																groupBaseInfo
																		.getMemberIDs(),
																chatInfo.getToken());
											} else {
												stemp = PushService
														.sendMessage(
																type,
																String.valueOf(myUserID),
																String.valueOf(toUserID),
																content, size,
																chatInfo.getToken());
											}

											// Shared result handling, repeated on every send path
											// below. Success stores send type 3, the server token,
											// the date and the timestamp, and seeds the unread
											// count. Failure stores type 2 and the local token.
											runOnUiThread(new Runnable() {
												public void run() {
													if (stemp.isSuccess()) {
														chatInfo.setSendType(3);
														chatInfo.setToken(stemp
																.getServerToken());
														chatInfo.setMes_Date(stemp
																.getSerDate());
														chatInfo.setTimeStamp(stemp
																.getTimeStamp());
														// The initial unread-reader count is every visible
														// group member except the sender, or 1 in a
														// one-to-one chat. For example, a group of 6 visible
														// members gives 5.
														addChatUnreadInfo(
																stemp.getServerToken(),
																isGroupChat ? groupBaseInfo
																		.getVisiableMemberUsers()
																		.size() - 1
																		: 1);
													} else {
														// Storing the local token keeps the failed row
														// addressable by token for a later retry or delete.
														chatInfo.setSendType(2);
														chatInfo.setToken(stemp
																.getLocalToken());
														// 不是好友的情况
														if ("DELETE"
																.equals(stemp
																		.getResult())) {
															chatInfo.setFriend(false);
															sqliteUtil.updateMessageForIsFriend(stemp
																	.getLocalToken());
														}
													}
													// Rebuilds and re-sorts, because the server
													// timestamp may move the message within the list.
													setAdapt();
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}).start();
							}

						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
		tv_title = (TextView) findViewById(R.id.tv_title);
		contentEditText = (EditText) findViewById(R.id.custom_service_detail_bottom_edit);
		contentEditText.setOnTouchListener(this);
		// Switches the select button between "attach" and "send", limits input to 2000 characters,
		// and sends at most one typing notice per second.
		contentEditText.addTextChangedListener(new TextWatcher() {
			// Belongs to this single watcher instance and starts at 0, so the very first change
			// always sends a notice.
			private long sendtime = 0;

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
					// isBottomSelect is what the select button reads to decide between toggling
					// the panel and sending.
					if (TextUtils.isEmpty(content)) {
						selectImageView
								.setBackgroundResource(R.drawable.custom_service_detail_bottom_select);
						isBottomSelect = true;
					} else {
						selectImageView
								.setBackgroundResource(R.drawable.custom_service_detail_bottom_send);
						isBottomSelect = false;
						// Truncates the trimmed text, so leading and trailing spaces are dropped
						// too. The setText call triggers this watcher again with at most 2000
						// characters, which ends the recursion.
						if (content.length() > 2000) {
							showToastOnActivity("超过输入上限");
							content = content.substring(0, 2000);
							// Re-renders through the face converter so that face codes still show
							// as images after the cut.
							contentEditText
									.setText(IMHelper
											.convertNormalStringToSpannableString(
													CustomServiceListDetail.this,
													content, true));
							contentEditText.setSelection(content.length());
						}
					}

					// Throttled by elapsed time. Changes at 0, 400 and 1200 ms send notices at 0
					// and 1200 ms only.
					long curtime = System.currentTimeMillis();
					if (curtime - sendtime > 1000) {
						sendtime = curtime;
						new Thread(new Runnable() {

							@Override
							public void run() {
								PushService.sendMessage("0120", AccountManager
										.getLoginUser().getID(), ""
										+ toUserID, "0001", "");
							}
						}).start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		faceIamge = (ImageView) findViewById(R.id.custom_service_detail_bottom_face);
		// Toggles the face panel. Opening it hides the keyboard and the attachment panel. Closing
		// it shows the keyboard again.
		faceIamge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mFaceRoot.getVisibility() == View.GONE) {
						mInputMethodManager.hideSoftInputFromWindow(
								contentEditText.getWindowToken(), 0); // 隐藏键盘
						try {
							// Sleeps on the UI thread so the keyboard can start closing before the
							// panel appears.
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mFaceRoot.setVisibility(View.VISIBLE);
						custom_service_detail_bottom_select_linearLayout
								.setVisibility(View.GONE);
						setAdapt();
					} else {
						mFaceRoot.setVisibility(View.GONE);
						custom_service_detail_bottom_select_linearLayout
								.setVisibility(View.GONE);
						mInputMethodManager.showSoftInput(contentEditText, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(btn_rightbnt);
		// Group chats show the group icon on the right button. Its click opens the group page
		// instead of the friend page.
		if (isGroupChat) {
			btn_right
					.setImageResource(R.drawable.custom_service_detail_top_group_right);
		}
		// One button with two roles. With empty text, or with isBottomSelect set, it toggles the
		// attachment panel. Otherwise it sends the text as a message.
		selectImageView = (ImageView) findViewById(R.id.custom_service_detail_bottom_select);
		selectImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View button) {
				try {
					// The flag is cleared as soon as the worker thread starts, so it covers this
					// handler only and not the network send.
					if (!isSendRequest) {
						isSendRequest = true;
						final String content = contentEditText.getText().toString()
								.trim();
						// Both checks are needed. Voice mode sets isBottomSelect while a hidden
						// draft may still sit in the box.
						if (TextUtils.isEmpty(content) || isBottomSelect) {
							if (custom_service_detail_bottom_select_linearLayout
									.getVisibility() == View.VISIBLE) {
								mFaceRoot.setVisibility(View.GONE);
								custom_service_detail_bottom_select_linearLayout
										.setVisibility(View.GONE);
								mInputMethodManager.showSoftInput(
										contentEditText, 0);
							} else if (custom_service_detail_bottom_select_linearLayout
									.getVisibility() == View.GONE) {
								mFaceRoot.setVisibility(View.GONE);
								custom_service_detail_bottom_select_linearLayout
										.setVisibility(View.VISIBLE);
								mInputMethodManager.hideSoftInputFromWindow(
										contentEditText.getWindowToken(), 0); // 隐藏键盘
								showBottomEditRelativeLayout();
								setAdapt();
							}
						} else {
							// getBaServiceChatInfo fills in the sender, the local time and the
							// initial unread-reader count.
							final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
							chatInfo.setContent(content);
							chatInfo.setMes_Type(1);

							// The message is appended before it is sent. setWaitSendAdapt shows it
							// unsorted at the bottom until the result arrives.
							chatInfos.add(chatInfo);
							// 还没发送成功，就显示在列表
							setWaitSendAdapt();
							// Clearing the box triggers the text watcher, which swaps the button
							// back to "attach".
							contentEditText.setText("");
							custom_service_listView.setSelection(chatInfos
									.size());

							// Same send-and-update flow as the resend path, with code "0100" and
							// no size and no token argument.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										final SendMessageResult stemp;
										if (isGroupChat) {
											stemp = PushService
													.sendGroupMessage(
															"0100",
															String.valueOf(myUserID),
															String.valueOf(toUserID),
															content,
															"",
															groupBaseInfo
																	.getMemberIDs());
										} else {
											stemp = PushService.sendMessage(
													"0100", String
															.valueOf(myUserID),
													String.valueOf(toUserID),
													content, "");
										}

										runOnUiThread(new Runnable() {
											public void run() {
												if (stemp.isSuccess()) {
													chatInfo.setSendType(3);
													chatInfo.setToken(stemp
															.getServerToken());
													chatInfo.setMes_Date(stemp
															.getSerDate());
													chatInfo.setTimeStamp(stemp
															.getTimeStamp());
													addChatUnreadInfo(
															stemp.getServerToken(),
															isGroupChat ? groupBaseInfo
																	.getVisiableMemberUsers()
																	.size() - 1
																	: 1);
												} else {
													chatInfo.setSendType(2);
													chatInfo.setToken(stemp
															.getLocalToken());
													// 不是好友的情况
													if ("DELETE".equals(stemp
															.getResult())) {
														chatInfo.setFriend(false);
														sqliteUtil.updateMessageForIsFriend(stemp
																.getLocalToken());
													}
												}
												setAdapt();
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}).start();

						}
						isSendRequest = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSendRequest = false;
				}
			}
		});
		// 语音选择
		voiceImageView = (ImageView) findViewById(R.id.custom_service_detail_bottom_voice);
		// Switches between the text box and the two record buttons. Each switch also records the
		// chosen input habit.
		voiceImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					if (editTextRelativeLayout.getVisibility() == View.VISIBLE) {
						showBottomRecordVoiceRelativeLayout();
					} else {
						showBottomEditRelativeLayout();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// 录音区域button
		mAudioRecorderButton = (AudioRecorderButton) this
				.findViewById(R.id.id_recorder_button);
		mAudioRecorderButton
				.setAudioFinishRecorderListener(audioFinishRecorderListener);
		// Tapping the single-shot record button stops the continuous recorder, so the two
		// recordings do not overlap.
		mAudioRecorderButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mAudioRecorderButton_Continuous.sendStop();
			}
		});
		mAudioRecorderButton_Continuous = (AudioRecorderButton_Continuous) this
				.findViewById(R.id.id_recorder_button_continuous);
		mAudioRecorderButton_Continuous
				.setAudioFinishRecorderListener(audioFinishRecorderListener_Continuous);
		// The title is set from the intent here. initData and syncImagePhoto may later replace it
		// with group or friend names.
		tv_title.setText(toNickName);

		custom_service_detail_bottom_select_linearLayout = (LinearLayout) findViewById(R.id.custom_service_detail_bottom_select_linearLayout);
		// 摄像
		videoImageView = (ImageView) findViewById(R.id.custom_service_detail_bottom_video_image);
		videoImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Raises the recorder overlay above the rest of the layout and closes both
					// bottom panels. Back in onKeyDown or onPause hides it again.
					movieRecorderView_Continuous.setVisibility(View.VISIBLE,
							false);
					movieRecorderView_Continuous.bringToFront();
					mFaceRoot.setVisibility(View.GONE);
					custom_service_detail_bottom_select_linearLayout
							.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 连续拍摄
		videoImageView_Continuous = (ImageView) findViewById(R.id.custom_service_detail_bottom_video_image_continuous);
		videoImageView_Continuous.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Same as the video button above, but passes true to the recorder.
					movieRecorderView_Continuous.setVisibility(View.VISIBLE,
							true);
					movieRecorderView_Continuous.bringToFront();
					mFaceRoot.setVisibility(View.GONE);
					custom_service_detail_bottom_select_linearLayout
							.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 语音聊天
		custom_service_detail_bottom_audio_chat_image = (ImageView) findViewById(R.id.custom_service_detail_bottom_audio_chat_image);
		// The audio-call icon is blanked for oneself, for a friend whose display value is 1, for
		// the notepad and for groups. Only the image changes, and the click listener stays
		// attached.
		LoginUser frienduser = FriendStatic.getFriendUser("" + toUserID);
		if (TextUtils.equals("" + toUserID, AccountManager.getLoginUser()
				.getID())
				|| (frienduser != null && frienduser.getDisplay() == 1)
				|| isNotepad || isGroupChat) {
			custom_service_detail_bottom_audio_chat_image
					.setImageResource(R.color.touming);
		}
		custom_service_detail_bottom_audio_chat_image
				.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							// Groups open the member picker straight away. One-to-one chats first
							// ask the server whether the peer still lists this user as a friend.
							if (!isVideoSend) {
								isVideoSend = true;
								if (isGroupChat) {
									Intent intent = new Intent(
											CustomServiceListDetail.this,
											MultAudioSelectMemberActivity.class);
									intent.putExtra("groupid",
											groupBaseInfo.getId());
									intent.putExtra("isAddFriend", false);
									startActivity(intent);
									isVideoSend = false;
								} else {
									// An empty server response shows nothing to the user. The
									// guard is still cleared at the end of the thread.
									new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												String result = BllHttpGet
														.sendIMUrl("admin/IsFriends?userid="
																+ AccountManager
																		.getLoginUser()
																		.getID()
																+ "&friendid="
																+ toUserID);
												if (!TextUtils.isEmpty(result)) {
													final boolean flag = new JSONObject(
															result)
															.getBoolean("flag");
													runOnUiThread(new Runnable() {
														public void run() {
															try {
																if (flag) {
																	Intent intent = new Intent(
																			CustomServiceListDetail.this,
																			SingleAudioChatActivity.class);
																	intent.putExtra(
																			"isSendVideo",
																			true);
																	intent.putExtra(
																			"toUserId",
																			""
																					+ toUserID);
																	startActivity(intent);
																} else {
																	showToastOnActivity("对方未添加你为同事");
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Cleared on the worker thread after the request,
											// including failures, so another tap is accepted
											// afterwards.
											isVideoSend = false;
										}
									}).start();

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

		custom_service_detail_bottom_video_chat_image = (ImageView) findViewById(R.id.custom_service_detail_bottom_video_chat_image);
		// Unlike the audio icon, the video icon is never blanked in group chats, where it opens
		// the group video member picker.
		if (!isGroupChat
				&& (TextUtils.equals("" + toUserID, AccountManager
						.getLoginUser().getID())
						|| (frienduser != null && frienduser.getDisplay() == 1) || isNotepad)) {
			custom_service_detail_bottom_video_chat_image
					.setImageResource(R.color.touming);
		}
		custom_service_detail_bottom_video_chat_image
				.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						try {
							if (!isVideoSend) {
								isVideoSend = true;
								if (isGroupChat) {
									Intent intent = new Intent(
											CustomServiceListDetail.this,
											MultSelectMemberActivity.class);
									intent.putExtra("groupid",
											groupBaseInfo.getId());
									intent.putExtra("isAddFriend", false);
									startActivity(intent);
									isVideoSend = false;
								} else {
									new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												String result = BllHttpGet
														.sendIMUrl("admin/IsFriends?userid="
																+ AccountManager
																		.getLoginUser()
																		.getID()
																+ "&friendid="
																+ toUserID);
												if (!TextUtils.isEmpty(result)) {
													final boolean flag = new JSONObject(
															result)
															.getBoolean("flag");
													runOnUiThread(new Runnable() {
														public void run() {
															try {
																if (flag) {
																	Intent intent = new Intent(
																			CustomServiceListDetail.this,
																			MultAllSelectMemberActivity.class);
																	intent.putExtra(
																			"isSingleSend",
																			true);
																	intent.putExtra(
																			"friendid",
																			""
																					+ toUserID);
																	startActivity(intent);
																} else {
																	showToastOnActivity("对方未添加你为同事");
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											isVideoSend = false;
										}
									}).start();

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		photoImageView = (ImageView) findViewById(R.id.custom_service_detail_bottom_photo_image);
		photoImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pickPicture();
			}
		});
		fileImageView = (ImageView) findViewById(R.id.custom_service_detail_bottom_file_image);
		fileImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pickFile();
			}
		});

		locationImageView = (ImageView) findViewById(R.id.custom_service_detail_bottom_location_image);
		locationImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(CustomServiceListDetail.this,
						SendLocation.class);
				// The result arrives in onActivityResult under SEND_LOCATION and is handled by
				// dealSendLocation.
				startActivityForResult(intent, SEND_LOCATION);
			}
		});
		movieRecorderView_Continuous = (MovieRecorderView_Continuous) findViewById(R.id.custom_service_detail_video_recored_continuous);
		movieRecorderView_Continuous
				.setmOnRecordFinishListener(onRecordVideoFinishListener_Continuous);
		mFaceRoot = (LinearLayout) this.findViewById(R.id.face_ll);
		mFaceViewPager = (ViewPager) this.findViewById(R.id.face_pager);
	}

	// 切换到文字输入状态，显示底部输入框
	private void showBottomEditRelativeLayout() {
		try {
			// The habit saved here is read back by onCreate to choose the starting mode, and
			// onDestroy persists it.
			InputHabitTypeState.setTextType();

			editTextRelativeLayout.setVisibility(View.VISIBLE);
			mAudioRecorderButton.setVisibility(View.GONE);
			mAudioRecorderButton_Continuous.setVisibility(View.GONE);
			voiceImageView
					.setImageResource(R.drawable.custom_service_detail_bottom_voice);
			String content = contentEditText.getText().toString().trim();
			// Restores the button role that matches the text left in the box after returning from
			// voice mode.
			if (TextUtils.isEmpty(content)) {
				selectImageView
						.setBackgroundResource(R.drawable.custom_service_detail_bottom_select);
				isBottomSelect = true;
			} else {
				selectImageView
						.setBackgroundResource(R.drawable.custom_service_detail_bottom_send);
				isBottomSelect = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBottomRecordVoiceRelativeLayout() {
		try {
			// Voice mode hides the keyboard, both panels and the text box, and then shows both
			// record buttons.
			InputHabitTypeState.setVoiceType();

			mInputMethodManager.hideSoftInputFromWindow(
					contentEditText.getWindowToken(), 0);
			mFaceRoot.setVisibility(View.GONE);
			custom_service_detail_bottom_select_linearLayout
					.setVisibility(View.GONE);
			editTextRelativeLayout.setVisibility(View.GONE);
			mAudioRecorderButton.setVisibility(View.VISIBLE);
			mAudioRecorderButton_Continuous.setVisibility(View.VISIBLE);
			voiceImageView
					.setImageResource(R.drawable.custom_service_detail_bottom_keyboard);
			selectImageView
					.setBackgroundResource(R.drawable.custom_service_detail_bottom_select);
			// Forces the select button to toggle the panel in voice mode, even when a draft is
			// still in the box.
			isBottomSelect = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the single-shot record button. onInput announces recording to the peer, and onFinish
	 * sends the recording as a voice message.
	 */
	private AudioRecorderButton.AudioFinishRecorderListener audioFinishRecorderListener = new AudioRecorderButton.AudioFinishRecorderListener() {
		// Sends notice "0120" with "0002", the value this page's own onInput callback shows as the
		// peer speaking.
		public void onInput() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					PushService.sendMessage("0120", AccountManager
							.getLoginUser().getID(), "" + toUserID, "0002", "");
				}
			}).start();
		}

		// Empty or missing recordings are dropped silently. The duration is truncated to whole
		// seconds, so 3.8 becomes 3, both in the row and in the size sent.
		public void onFinish(final float seconds, final String filePath) {
			try {
				if (FileSizeUtil.getFileSizes(new File(filePath)) > 0) {
					final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
					chatInfo.setMes_Type(3);
					chatInfo.setLocalVoiceURL(filePath);
					// Uses the same int conversion as the send below, so the row and the server
					// see equal lengths.
					chatInfo.setVoiceTime((int) seconds);
					chatInfos.add(chatInfo);
					setWaitSendAdapt();
					custom_service_listView.setSelection(chatInfos.size());

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								final SendMessageResult stemp;
								if (isGroupChat) {
									stemp = PushService
											.sendGroupMessage(
													"0101",
													String.valueOf(myUserID),
													String.valueOf(toUserID),
													filePath,
													String.valueOf((int) seconds),
													groupBaseInfo
															.getMemberIDs());
								} else {
									stemp = PushService.sendMessage("0101",
											String.valueOf(myUserID), String
													.valueOf(toUserID),
											filePath, String
													.valueOf((int) seconds));
								}

								runOnUiThread(new Runnable() {
									public void run() {
										if (stemp.isSuccess()) {
											chatInfo.setSendType(3);
											chatInfo.setToken(stemp
													.getServerToken());
											chatInfo.setMes_Date(stemp
													.getSerDate());
											chatInfo.setTimeStamp(stemp
													.getTimeStamp());
											chatInfo.setServiceVoiceUrl(stemp
													.getServerUrl());
											addChatUnreadInfo(
													stemp.getServerToken(),
													isGroupChat ? groupBaseInfo
															.getVisiableMemberUsers()
															.size() - 1 : 1);
										} else {
											chatInfo.setSendType(2);
											chatInfo.setToken(stemp
													.getLocalToken());
											// 不是好友的情况
											if ("DELETE".equals(stemp
													.getResult())) {
												chatInfo.setFriend(false);
												sqliteUtil
														.updateMessageForIsFriend(stemp
																.getLocalToken());
											}
										}
										setAdapt();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the continuous record button. The flow matches the single-shot listener, but
	 * onFinish has no catch of its own, so an exception reaches the recorder button.
	 */
	private AudioRecorderButton_Continuous.AudioFinishRecorderListener audioFinishRecorderListener_Continuous = new AudioRecorderButton_Continuous.AudioFinishRecorderListener() {
		public void onInput() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					PushService.sendMessage("0120", AccountManager
							.getLoginUser().getID(), "" + toUserID, "0002", "");

				}
			}).start();
		}

		public void onFinish(final float seconds, final String filePath) {
			// A zero-size file is skipped, just as in the single-shot listener.
			if (FileSizeUtil.getFileSizes(new File(filePath)) > 0) {
				final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
				chatInfo.setMes_Type(3);
				chatInfo.setLocalVoiceURL(filePath);
				chatInfo.setVoiceTime((int) seconds);

				chatInfos.add(chatInfo);
				setWaitSendAdapt();
				custom_service_listView.setSelection(chatInfos.size());
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							final SendMessageResult stemp;
							if (isGroupChat) {
								stemp = PushService.sendGroupMessage("0101",
										String.valueOf(myUserID), String
												.valueOf(toUserID), filePath,
										String.valueOf((int) seconds),
										groupBaseInfo.getMemberIDs());
							} else {
								stemp = PushService.sendMessage("0101",
										String.valueOf(myUserID), String
												.valueOf(toUserID), filePath,
										String.valueOf((int) seconds));
							}

							runOnUiThread(new Runnable() {
								public void run() {
									if (stemp.isSuccess()) {
										chatInfo.setSendType(3);
										chatInfo.setToken(stemp
												.getServerToken());
										chatInfo.setMes_Date(stemp.getSerDate());
										chatInfo
												.setTimeStamp(stemp
														.getTimeStamp());
										chatInfo.setServiceVoiceUrl(stemp
												.getServerUrl());
										addChatUnreadInfo(
												stemp.getServerToken(),
												isGroupChat ? groupBaseInfo
														.getVisiableMemberUsers()
														.size() - 1 : 1);
									} else {
										chatInfo.setSendType(2);
										chatInfo.setToken(stemp
												.getLocalToken());
										// 不是好友的情况
										if ("DELETE".equals(stemp.getResult())) {
											chatInfo.setFriend(false);
											sqliteUtil
													.updateMessageForIsFriend(stemp
															.getLocalToken());
										}
									}
									setAdapt();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};
	
	

	private MovieRecorderView_Continuous.OnRecordFinishListener onRecordVideoFinishListener_Continuous = new MovieRecorderView_Continuous.OnRecordFinishListener() {

		@Override
		public void onRecordFinish(final String fileUrl) {
			try {
				// A zero-size video file is skipped without any message to the user.
				if (FileSizeUtil.getFileSizes(new File(fileUrl)) > 0) {
					final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
					chatInfo.setMes_Type(5);
					chatInfo.setLocalVideoUrl(fileUrl);
					chatInfos.add(chatInfo);
					setWaitSendAdapt();
					custom_service_listView.setSelection(chatInfos.size());

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								final SendMessageResult stemp;
								if (isGroupChat) {
									stemp = PushService
											.sendGroupMessage(
													"0102",
													String.valueOf(myUserID),
													String.valueOf(toUserID),
													fileUrl, "",
													groupBaseInfo
															.getMemberIDs());
								} else {
									stemp = PushService.sendMessage("0102",
											String.valueOf(myUserID), String
													.valueOf(toUserID), fileUrl,
											"");
								}

								runOnUiThread(new Runnable() {
									public void run() {
										if (stemp.isSuccess()) {
											chatInfo.setSendType(3);
											chatInfo.setToken(stemp
													.getServerToken());
											chatInfo.setMes_Date(stemp
													.getSerDate());
											chatInfo.setTimeStamp(stemp
													.getTimeStamp());
											chatInfo
													.setServiceVideoUrl(stemp
															.getServerUrl());
											addChatUnreadInfo(
													stemp.getServerToken(),
													isGroupChat ? groupBaseInfo
															.getVisiableMemberUsers()
															.size() - 1 : 1);
										} else {
											chatInfo.setSendType(2);
											chatInfo.setToken(stemp
													.getLocalToken());
											// 不是好友的情况
											if ("DELETE".equals(stemp.getResult())) {
												chatInfo.setFriend(false);
												sqliteUtil
														.updateMessageForIsFriend(stemp
																.getLocalToken());
											}
										}
										// Sorts and notifies the existing adapter instead of
										// rebuilding it, which keeps the current scroll position.
										refreshAdapt();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onResume() {
		// Tells PushService which conversation is on screen. onPause clears it again.
		PushService.userID = String.valueOf(toUserID);
		// A forward made from another page reloads the full message list and restarts unread
		// paging from the newest message.
		if (ForwardMessageActivity.isRefreshList) {// 消息转发
			initData(false);
			ForwardMessageActivity.isRefreshList = false;
			initChatUnreadCount();
		}
		if (isIntercom) {
			showToastOnActivity("对讲机模式已开启");
		}
		// Refreshes the title and fills missing avatars, since friend or group data may have
		// changed while the page was away.
		syncImagePhoto();
		try {
			mInputMethodManager.hideSoftInputFromWindow(
					contentEditText.getWindowToken(), 0); // 隐藏键盘
			// Any recording left over from before the pause is reset or cancelled rather than
			// sent.
			if (mAudioRecorderButton != null) {
				mAudioRecorderButton.reset();
			}

			if (mAudioRecorderButton_Continuous != null) {
				mAudioRecorderButton_Continuous.cancleRecord();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The superclass call comes after the page's own work here, while onPause calls it first.
		super.onResume();
	}

	/**
	 * Stops playback, sends any running continuous recording, finishes or cancels the single-shot
	 * one, and clears both auto-play queues.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// An empty id means no conversation is in the foreground.
		PushService.userID = "";
		try {
			if (customServiceListDetailAdapter != null) {
				customServiceListDetailAdapter.pause();
				customServiceListDetailAdapter.playFinished();
			}
			if (movieRecorderView_Continuous != null) {
				movieRecorderView_Continuous.setVisibility(View.GONE);
				movieRecorderView_Continuous.stop();
			}

			// An active continuous recording is sent on pause rather than discarded.
			if (mAudioRecorderButton_Continuous != null) {
				if (mAudioRecorderButton_Continuous.isRecording) {
					mAudioRecorderButton_Continuous.sendStop();
				} else {
					mAudioRecorderButton_Continuous.cancleRecord();
				}
			}

			if (mAudioRecorderButton != null) {
				if (mAudioRecorderButton.isRecording) {
					mAudioRecorderButton.finishRecord();
				} else {
					mAudioRecorderButton.cancle();
				}
			}
			// Also turns intercom mode off and removes keep-screen-on, through clearAutoPlayList.
			clearAutoPlayList();
			clearOrderAutoPlayList();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an outgoing message stamped with the local time and the signed-in user's id. Callers
	 * then fill in the type and content.
	 */
	@SuppressLint("SimpleDateFormat")
	private CustomServiceChatInfo getBaServiceChatInfo() {
		// A new formatter is created on each call, which also avoids sharing a SimpleDateFormat
		// between threads.
		final SimpleDateFormat myFmt2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
		chatInfo.setMySelf(true);
		chatInfo.setMes_Date(myFmt2.format(new Date()));
		chatInfo.setTimeStamp(System.currentTimeMillis());
		chatInfo.setFromid(AccountManager.getLoginUser().getID());
		// A group reads the visible member count, so groupBaseInfo must already be set. For
		// example, 5 visible members give 4 unread readers.
		if (isGroupChat) {
			chatInfo.setUnReadMemberCount(groupBaseInfo
					.getVisiableMemberUsers().size() - 1);
		} else {
			chatInfo.setUnReadMemberCount(1);
		}
		return chatInfo;
	}

	/**
	 * 选择图片
	 */
	private void pickPicture() {
		// The album page reports either one camera photo via extras or a selection in the static
		// Bimp.tempSelectBitmap. onActivityResult reads both.
		Intent intent = new Intent(this, AlbumActivity.class);

		startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * 选择文件
	 */
	private void pickFile() {
		// Any MIME type, but only openable content. dealFile resolves the returned URI to a file
		// path.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, TAKE_FILE);

	}

	// 当前表情页
	private int mCurrentPage = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from any page while intercom mode is on turns keep-screen-on back on.
		if (isIntercom) {
			startsetKeepScreenOn();
		}
		// FINISH closes without saving. It is checked before RESULT_OK.
		if (resultCode == FINISH) {
			OnFinished(false);
		} else if (resultCode == RESULT_OK) {
			// Only RESULT_OK results are dispatched. A cancelled pick changes nothing.
			switch (requestCode) {
			case PICK_PHOTO:
				try {
					// A null intent means nothing was picked, so nothing is sent.
					if (data != null) {
						// 摄像头拍摄返回结果为单个，保存的url在data中
						boolean isTakePhoto = data.getBooleanExtra(
								"isTakePhoto", false);
						// 是否发送原图
						boolean isSendOriginal = data.getBooleanExtra(
								"isSendOriginal", false);
						// With "send original" the same path goes out as both the compressed and
						// the original image. Otherwise the original is empty and only the
						// compressed copy is uploaded.
						if (isTakePhoto) {
							String url = data.getStringExtra("url");
							if (isSendOriginal) {
								sendImage(url, url);
							} else {
								sendImage(url, "");
							}
						} else {
							// Each selected image becomes its own message, in selection order. The
							// static selection is then cleared so the next pick starts empty.
							for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
								if (isSendOriginal) {
									sendImage(
											Bimp.tempSelectBitmap.get(i)
													.getImagePath(),
											Bimp.tempSelectBitmap.get(i)
													.getImagePath());
								} else {
									sendImage(Bimp.tempSelectBitmap.get(i)
											.getImagePath(), "");
								}
							}
							Bimp.clearImageItem();
						}

					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case TAKE_FILE:
				try {
					dealFile(data);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case SYNC_MESSAGE:
				try {
					String longClickNickName = "";
					// A nickname returned by the info page is inserted at the cursor. With no
					// nickname, the list is reloaded, one older page is added and unread paging
					// restarts.
					if (data != null) {
						longClickNickName = data.getStringExtra("nickname");
					}
					if (!TextUtils.isEmpty(longClickNickName)) {
						addContent(longClickNickName);
					} else {
						initData(false);
						getHistoryData();
						initChatUnreadCount();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			case SEND_LOCATION:
				try {
					dealSendLocation(data);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				break;
			case FORWARD_MESSAGE:// 消息转发
				try {
					initData(false);
					initChatUnreadCount();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			// The unread-members page returns an updated count for one message token, which is
			// cached and copied onto the message.
			case CHAT_UNREAD:// 未读成员页面返回
				try {
					if (data != null) {
						int count = data.getIntExtra("count", 0);
						String token = data.getStringExtra("token");
						if (!TextUtils.isEmpty(token)) {
							addChatUnreadInfo(token, count);
							syncUnreadChat();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends a location message. The snapshot image path travels as content, and latitude,
	 * longitude, name and address travel as one comma-joined size string.
	 */
	private void dealSendLocation(Intent data) {
		try {
			final String localUrl = data.getStringExtra("localUrl");
			final double lat = data.getDoubleExtra("lat", 0.0);
			final double lon = data.getDoubleExtra("lon", 0.0);
			final String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");
			// A missing address becomes "" so that the joined size string does not contain "null"
			// for it.
			if (TextUtils.isEmpty(address)) {
				address = "";
			}
			final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
			chatInfo.setMes_Type(7);
			chatInfo.setLocalLocationURL(localUrl);
			chatInfo.setLat(lat);
			chatInfo.setLon(lon);
			chatInfo.setLocationAddress(address);
			chatInfo.setLocationName(name);

			chatInfos.add(chatInfo);
			setWaitSendAdapt();
			custom_service_listView.setSelection(chatInfos.size());
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// For example, lat 30.5, lon 114.3, name "Park" and address "Main St" give
						// "30.5,114.3,Park,Main St". The resend path rebuilds the same string from
						// the stored fields.
						String fileSize = lat + "," + lon + "," + name + ","
								+ chatInfo.getLocationAddress();
						final SendMessageResult stemp;
						if (isGroupChat) {
							stemp = PushService
									.sendGroupMessage(
											"0106",
											String.valueOf(myUserID),
											String.valueOf(toUserID),
											localUrl,
											fileSize,
											groupBaseInfo.getMemberIDs());
						} else {
							stemp = PushService.sendMessage("0106",
									String.valueOf(myUserID),
									String.valueOf(toUserID), localUrl,
									fileSize);
						}

						runOnUiThread(new Runnable() {
							public void run() {
								if (stemp.isSuccess()) {
									chatInfo.setSendType(3);
									chatInfo.setToken(stemp.getServerToken());
									chatInfo.setMes_Date(stemp.getSerDate());
									chatInfo.setTimeStamp(stemp.getTimeStamp());
									chatInfo
											.setServiceLocationUrl(stemp
													.getServerUrl());
									addChatUnreadInfo(
											stemp.getServerToken(),
											isGroupChat ? groupBaseInfo
													.getVisiableMemberUsers()
													.size() - 1 : 1);
								} else {
									chatInfo.setSendType(2);
									chatInfo.setToken(stemp.getLocalToken());
									// 不是好友的情况
									if ("DELETE".equals(stemp.getResult())) {
										chatInfo.setFriend(false);
										sqliteUtil.updateMessageForIsFriend(stemp
												.getLocalToken());
									}
								}
								setAdapt();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resolves a picked URI to a file path, checks its size, and sends it as a file message.
	 * Failures to resolve a path show a toast. Zero-size files are ignored silently.
	 */
	private void dealFile(Intent data) {
		String path = "";
		if (data != null) {
			Uri uri = data.getData();
			// A URI with an authority is looked up through the content resolver. A URI without one
			// is read as a plain path.
			if (!TextUtils.isEmpty(uri.getAuthority())) {

				// Queries the media DATA column for any kind of file. When the provider lacks that
				// column, the index check below leaves the path empty.
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);

				if (cursor == null) {
					return;
				}
				try {
					int column = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// A negative column index or an empty cursor leaves the path empty, so
					// FilePathResolver gets a chance next.
					if (column >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column);
					}
				} finally {
					cursor.close();
				}
			} else {
				path = uri.getPath();
			}
			if (TextUtils.isEmpty(path)) {
				// Fallback for providers that give no usable DATA value.
				path = FilePathResolver.getPath(this, uri);
			}
		}
		if (TextUtils.isEmpty(path)) {
			showToastOnActivity("获取文件失败");
		} else {
			long stemp = FileSizeUtil.getFileSizes(new File(path));
			// 文件大小大于0字节才是合法类型
			if (stemp > 0) {
				// Files that FileSizeUtil.isBeyond500M rejects are refused with a toast and
				// nothing is added to the list.
				if (FileSizeUtil.isBeyond500M(stemp)) {
					showToastOnActivity("文件超过大小限制");
				} else {
					// The formatted size is both shown on the row and sent as the size field. The
					// resend path reuses the same stored string.
					final String fileSize = FileSizeUtil.FormetFileSize(stemp);
					final String fileUrl = path;
					final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
					chatInfo.setMes_Type(4);
					chatInfo.setLocalFileUrl(path);
					chatInfo.setFileParamFromUrl(path);
					chatInfo.setFileSize(fileSize);

					chatInfos.add(chatInfo);
					setWaitSendAdapt();
					custom_service_listView.setSelection(chatInfos.size());

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								final SendMessageResult stemp;

								if (isGroupChat) {
									stemp = PushService
											.sendGroupMessage(
													"0104",
													String.valueOf(myUserID),
													String.valueOf(toUserID),
													fileUrl, fileSize,
													groupBaseInfo
															.getMemberIDs());
								} else {
									stemp = PushService.sendMessage("0104",
											String.valueOf(myUserID), String
													.valueOf(toUserID), fileUrl,
											fileSize);
								}

								runOnUiThread(new Runnable() {
									public void run() {
										if (stemp.isSuccess()) {
											chatInfo.setSendType(3);
											chatInfo.setToken(stemp
													.getServerToken());
											chatInfo.setMes_Date(stemp
													.getSerDate());
											chatInfo.setTimeStamp(stemp
													.getTimeStamp());
											chatInfo
													.setServiceFileUrl(stemp
															.getServerUrl());
											addChatUnreadInfo(
													stemp.getServerToken(),
													isGroupChat ? groupBaseInfo
															.getVisiableMemberUsers()
															.size() - 1 : 1);
										} else {
											chatInfo.setSendType(2);
											chatInfo.setToken(stemp
													.getLocalToken());
											// 不是好友的情况
											if ("DELETE".equals(stemp.getResult())) {
												chatInfo.setFriend(false);
												sqliteUtil
														.updateMessageForIsFriend(stemp
																.getLocalToken());
											}
										}
										setAdapt();
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).start();
				}
			}
		}
	}

	/**
	 * Compresses a picked image to JPEG under ImageUtils.BASE_SDCARD_IMAGES, adds it to the list,
	 * and sends "compressed,original" paths. The original part is empty when only the compressed
	 * copy should go.
	 */
	private void sendImage(String localurl, final String originalUrl) {
		try {
			// Scaled by Bimp before compression. The bitmap is recycled once its bytes are
			// written.
			Bitmap pickBitmap = Bimp.revitionOriginalImageSize(localurl);
			FileOutputStream out = null;
			// Named by the current millisecond with the ".jpg1" extension, so two images in one
			// millisecond would share a name.
			final String filename = ImageUtils.BASE_SDCARD_IMAGES
					+ System.currentTimeMillis() + ".jpg1";
			String newFilePath = filename.substring(0,
					filename.lastIndexOf('/'));
			File ff = new File(newFilePath);
			// Creates the parent folder, in case the image directory does not exist yet.
			ff.mkdirs();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int options = 100;
			// The first pass uses quality 100. The loop then retries at 80, 60, 40, 20 and 0 until
			// the result drops to 200 KB or below.
			pickBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			options -= 20;

			// Integer division sets the limit. 205,823 bytes gives 200 and stops, while 205,824
			// gives 201 and compresses again. For example, 350 KB at 100 and 260 KB at 80 end at
			// 60 with 190 KB.
			while (baos.toByteArray().length / 1024 > 200 && options >= 0) {
				// 循环判断如果压缩后图片是否大于200kb,大于继续压缩
				baos.reset();// 重置baos即清空baos
				pickBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 20;// 每次都减少20
			}
			try {
				out = new FileOutputStream(filename);

				out.write(baos.toByteArray());

				final CustomServiceChatInfo chatInfo = getBaServiceChatInfo();
				chatInfo.setMes_Type(2);
				chatInfo.setLocalImageURL(filename);
				chatInfo.setLocalImageOriginalURL(originalUrl);
				chatInfos.add(chatInfo);
				setWaitSendAdapt();
				custom_service_listView.setSelection(chatInfos.size());
				if (pickBitmap != null) {
					if (!pickBitmap.isRecycled()) {
						pickBitmap.recycle();
					}
				}

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final SendMessageResult stemp;

							// The content is "local,original". An empty original leaves a trailing
							// comma, which the resend path builds the same way.
							if (isGroupChat) {
								stemp = PushService
										.sendGroupMessage(
												"0103",
												String.valueOf(myUserID),
												String.valueOf(toUserID),
												filename + "," + originalUrl,
												"", groupBaseInfo
														.getMemberIDs());
							} else {
								stemp = PushService.sendMessage("0103",
										String.valueOf(myUserID), String
												.valueOf(toUserID), filename
												+ "," + originalUrl, "");
							}

							runOnUiThread(new Runnable() {
								public void run() {
									if (stemp.isSuccess()) {
										chatInfo.setSendType(3);
										chatInfo.setToken(stemp
												.getServerToken());
										chatInfo.setMes_Date(stemp
												.getSerDate());
										chatInfo
												.setTimeStamp(stemp
														.getTimeStamp());
										chatInfo
												.setServiceImageURL(stemp
														.getServerUrl());
										chatInfo
												.setServiceImageOriginalURL(stemp
														.getServerOriginalUrl());
										addChatUnreadInfo(
												stemp.getServerToken(),
												isGroupChat ? groupBaseInfo
														.getVisiableMemberUsers()
														.size() - 1 : 1);
									} else {
										chatInfo.setSendType(2);
										chatInfo.setToken(stemp
												.getLocalToken());
										// 不是好友的情况
										if ("DELETE".equals(stemp.getResult())) {
											chatInfo.setFriend(false);
											sqliteUtil
													.updateMessageForIsFriend(stemp
															.getLocalToken());
										}
									}

									setAdapt();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Runs in finally, so the stream is flushed and closed even if building the
					// message fails after writing.
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The top-left button closes the page and saves the conversation summary.
	 */
	OnClickListener btn_leftbnt = new OnClickListener() {
		public void onClick(View v) {
			OnFinished(true);
		}
	};

	/**
	 * Opens group information or friend details, expecting a SYNC_MESSAGE result. "isHasData"
	 * tells that page whether this conversation has any messages.
	 */
	OnClickListener btn_rightbnt = new OnClickListener() {
		public void onClick(View v) {
			try {
				if (isGroupChat) {
					// The group is looked up again when onCreate never set it, and the click does
					// nothing if the group is unknown.
					if (groupBaseInfo == null) {
						groupBaseInfo = GroupStatic.getGroupBaseInfo(String
								.valueOf(toUserID));
					}
					if (groupBaseInfo != null) {
						GroupInformationActivity.groupBaseInfo = groupBaseInfo;
						GroupStatic.setLoginUsers(groupBaseInfo
								.getVisiableMemberUsers());
						Intent intent = new Intent(
								CustomServiceListDetail.this,
								GroupInformationActivity.class);
						if (chatInfos != null && chatInfos.size() > 0) {
							intent.putExtra("isHasData", true);
						}
						startActivityForResult(intent, SYNC_MESSAGE);
					}
				} else {
					
					Intent intent = new Intent(CustomServiceListDetail.this,
							CustomServiceListDetailInfo.class);
					intent.putExtra("friendid", "" + toUserID);
					intent.putExtra("isGroupChat", isGroupChat);
					if (chatInfos != null && chatInfos.size() > 0) {
						intent.putExtra("isHasData", true);
					}

					startActivityForResult(intent, SYNC_MESSAGE);
				}
				// Reuses the list-touch branch of onTouch to hide the keyboard and panels. A null
				// event works here because that branch never reads it.
				onTouch(custom_service_listView, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Persists the text or voice input habit last chosen in either mode switch.
		InputHabitTypeState.saveHabitToSharedPreferences(this);
		super.onDestroy();
	}

	/**
	 * Refreshes the title and gives each message from another sender that has no local avatar the
	 * sender's local and server avatars. Group members are matched by sender id, and one-to-one
	 * chats use the friend record.
	 */
	private synchronized void syncImagePhoto() {
		if (isGroupChat) {
			if (groupBaseInfo == null) {
				groupBaseInfo = GroupStatic.getGroupBaseInfo(String
						.valueOf(toUserID));
			}
			if (groupBaseInfo != null) {
				toNickName = groupBaseInfo.getNickName();
				tv_title.setText(toNickName);
				for (int i = 0; i < chatInfos.size(); i++) {
					CustomServiceChatInfo chatInfo = chatInfos.get(i);
					// 不是自己并且头像为空
					if (!chatInfo.isMySelf()
							&& TextUtils.isEmpty(chatInfo.getLocalHeadphoto())) {
						// A sender no longer in the group keeps the empty avatar.
						LoginUser loginUser = groupBaseInfo
								.getMemberUserFromID(chatInfo.getFromid());
						if (loginUser != null) {
							chatInfo.setLocalHeadphoto(loginUser
									.getLocalHeadImg());
							chatInfo.setServiceHeadphoto(loginUser
									.getServiceHeadImg());
						}
					}
				}
			}
		} else {
			LoginUser friendUser = FriendStatic.getFriendUser(String
					.valueOf(toUserID));
			if (friendUser != null) {
				// The notepad keeps its file-transfer title instead of taking the user's own
				// nickname.
				if (!isNotepad) {
					toNickName = friendUser.getNickName();
				}
				tv_title.setText(toNickName);
				for (int i = 0; i < chatInfos.size(); i++) {
					CustomServiceChatInfo chatInfo = chatInfos.get(i);
					// 不是自己并且头像为空
					if (!chatInfo.isMySelf()
							&& TextUtils.isEmpty(chatInfo.getLocalHeadphoto())) {
						chatInfo.setLocalHeadphoto(friendUser.getLocalHeadImg());
						chatInfo.setServiceHeadphoto(friendUser
								.getServiceHeadImg());
					}
				}
			}
		}
	}

	/**
	 * With exactly one message it rebuilds through setAdapt. Otherwise it sorts and notifies the
	 * existing adapter, which keeps the scroll position. A null adapter there throws into the
	 * catch.
	 */
	public synchronized void refreshAdapt() {
		try {
			if (chatInfos.size() == 1) {
				setAdapt();
			} else {
				Collections.sort(chatInfos, comparator);
				customServiceListDetailAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * With refresh true an existing adapter is reused and only notified. With false, or when no
	 * adapter exists yet, a new adapter is built and the list scrolls to the bottom.
	 */
	private synchronized void setAdapt(boolean refresh) {
		try {
			if (refresh) {
				syncImagePhoto();
				Collections.sort(chatInfos, comparator);
				// The first call builds the adapter over the current chatInfos reference. Later
				// initData reloads go through setAdapt() to pick up a new list object.
				if (customServiceListDetailAdapter == null) {
					customServiceListDetailAdapter = new CustomServiceListDetailAdapter(
							this, chatInfos, this);
					custom_service_listView
							.setAdapter(customServiceListDetailAdapter);
					custom_service_listView.setSelection(chatInfos.size());
				} else {
					customServiceListDetailAdapter.notifyDataSetChanged();
				}
			} else {
				// This branch rebuilds every time, just like setAdapt().
				syncImagePhoto();
				Collections.sort(chatInfos, comparator);
				customServiceListDetailAdapter = new CustomServiceListDetailAdapter(
						this, chatInfos, this);
				custom_service_listView
						.setAdapter(customServiceListDetailAdapter);
				custom_service_listView.setSelection(chatInfos.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 发送消息时使用，不重新排序
	private synchronized void setWaitSendAdapt() {
		try {
			// Not sorting keeps the pending message last, even when its device timestamp is older
			// than server timestamps already in the list.
			syncImagePhoto();
			customServiceListDetailAdapter = new CustomServiceListDetailAdapter(
					this, chatInfos, this);
			custom_service_listView.setAdapter(customServiceListDetailAdapter);
			custom_service_listView.setSelection(chatInfos.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always builds a new adapter over the current chatInfos reference and scrolls to the newest
	 * message. The adapter's per-row state is discarded each time.
	 */
	private synchronized void setAdapt() {
		try {
			syncImagePhoto();
			Collections.sort(chatInfos, comparator);
			customServiceListDetailAdapter = new CustomServiceListDetailAdapter(
					this, chatInfos, this);
			custom_service_listView.setAdapter(customServiceListDetailAdapter);
			custom_service_listView.setSelection(chatInfos.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 以下是排序方法
	public Comparator<CustomServiceChatInfo> comparator = new Comparator<CustomServiceChatInfo>() {
		// Sorts ascending by timestamp. Equal stamps compare as 0, and Collections.sort is stable,
		// so ties keep their insertion order.
		@Override
		public int compare(CustomServiceChatInfo lhs, CustomServiceChatInfo rhs) {
			// Comparing with > instead of subtracting avoids overflow when casting a long
			// difference to int. For example, l=5 and r=9 gives -1.
			int lret = 0;
			try {
				long l = lhs.getTimeStamp();
				long r = rhs.getTimeStamp();

				// An exception from either getter leaves 0, treating the pair as equal.
				if (l != r) {
					lret = l > r ? 1 : -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lret;
		}
	};

	/**
	 * Moves this conversation to the front of the shared list with a zero unread count and the
	 * current messages, and then marks its messages read in SQLite. It skips saving for a deleted
	 * group or for a non-friend who is not the user.
	 */
	private void saveData() {
		try {
			List<CustomServicePersonInfo> customServicePersonInfos = CustomServiceStatic
					.getCustomServicePersonInfos();
			// Finds at most one entry for this peer. The first match is taken out so it can be
			// re-inserted at the front.
			int index = -1;
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				if (customServicePersonInfos.get(i).isTheSameObject(toUserID,
						isGroupChat)) {
					index = i;
					break;
				}
			}
			CustomServicePersonInfo stemp;
			// Reusing the found record keeps any fields this method does not set.
			if (index >= 0) {
				stemp = customServicePersonInfos.get(index);
				customServicePersonInfos.remove(index);
			} else {
				stemp = new CustomServicePersonInfo(isGroupChat);
			}

			// A missing group returns here, after the old entry has been removed from the local
			// list.
			if (isGroupChat) {
				GroupBaseInfo groupBaseInfo = GroupStatic
						.getGroupBaseInfo("" + toUserID);
				if (groupBaseInfo == null) {
					// 如果群不存在了，就直接不保存数据了
					return;
				}
				stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
				stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
			} else {
				LoginUser friendUser = FriendStatic
						.getFriendUser("" + toUserID);
				// Avatars come from the friend record. A missing record is accepted only for the
				// notepad, where the peer is the user.
				if (friendUser != null) {
					stemp.setLocalHeadphoto(friendUser.getLocalHeadImg());
					stemp.setServiceHeadphoto(friendUser.getServiceHeadImg());
				} else {
					// 不是对自己的记录
					if (!TextUtils.equals("" + toUserID, AccountManager
							.getLoginUser().getID())) {
						// 如果不是好友了，就直接不保存数据了
						return;
					}
				}
			}

			// toUserID holds the group id for groups, matching what isTheSameObject compares.
			stemp.setUserId(toUserID);
			// Opening the page counts as reading everything in it, so the badge count goes to
			// zero.
			stemp.setNoReadMessageCount(0);
			stemp.setNickName(toNickName);
			stemp.setChatInfos(chatInfos);
			// Both branches add at the front. An empty list just gets its first entry.
			if (customServicePersonInfos.size() > 0) {
				customServicePersonInfos.add(0, stemp);
			} else {
				customServicePersonInfos.add(stemp);
			}
			CustomServiceStatic
					.setCustomServicePersonInfos(customServicePersonInfos);
			// 更新本地消息为已读
			sqliteUtil.updateMessageForIsRead("" + toUserID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads this conversation's messages from the shared store and rebuilds the list. When no
	 * entry exists, chatInfos keeps its previous contents.
	 */
	private void initData(boolean isFirstInit) {
		try {
			// A group is looked up before anything else so the title shows its name even when it
			// has no messages. A missing group throws into the catch.
			if (isGroupChat) {
				groupBaseInfo = GroupStatic
						.getGroupBaseInfo("" + toUserID);
				toNickName = groupBaseInfo.getNickName();
				tv_title.setText(groupBaseInfo.getNickName());
			}
			List<CustomServicePersonInfo> customServicePersonInfos = CustomServiceStatic
					.getCustomServicePersonInfos();
			// An empty store ends loading here, leaving the list as it was.
			if (customServicePersonInfos == null
					|| customServicePersonInfos.size() == 0) {
				return;
			}
			int position = -1;
			for (int i = 0; i < customServicePersonInfos.size(); i++) {
				if (customServicePersonInfos.get(i).isTheSameObject(toUserID,
						isGroupChat)) {
					position = i;
					break;
				}

			}
			if (position >= 0) {
				customServicePersonInfo = customServicePersonInfos
						.get(position);
				// The first load asks the record for getChatInfosFirst. Later reloads, after
				// forwarding or returning from the info page, take getChatInfos.
				if (isFirstInit) {
					chatInfos = customServicePersonInfo.getChatInfosFirst();
				} else {
					chatInfos = customServicePersonInfo.getChatInfos();
				}
				setAdapt();
				custom_service_listView.setSelection(chatInfos.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every cached count and the cursor and restarts paging from the newest own message. It
	 * is used after reloads, forwards and certain incoming types.
	 */
	private void initChatUnreadCount() {
		chatUnreadInfos.clear();
		isGetUnredMore = true;
		unReadToken = "";
		requestUnReadCount();
	}

	/**
	 * Back closes, in order, the attachment panel, the face panel and the video recorder. Only
	 * when none is open does it close the page with saving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Each branch returns true, so the system's default back handling does not run. An
				// exception falls through to super.onKeyDown.
				if (custom_service_detail_bottom_select_linearLayout
						.getVisibility() == View.VISIBLE) {
					custom_service_detail_bottom_select_linearLayout
							.setVisibility(View.GONE);
					mFaceRoot.setVisibility(View.GONE);
					return true;
				} else if (mFaceRoot.getVisibility() == View.VISIBLE) {
					custom_service_detail_bottom_select_linearLayout
							.setVisibility(View.GONE);
					mFaceRoot.setVisibility(View.GONE);
					return true;
				} else if (movieRecorderView_Continuous.getVisibility() == View.VISIBLE) {
					movieRecorderView_Continuous.setVisibility(View.GONE);
					movieRecorderView_Continuous.stop();
					return true;
				} else {
					OnFinished(true);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化表情
	 */
	private void initFacePage() {

		// Copies the face map's keys in its set iteration order. Clicks index this list by page
		// and cell, so that order decides which face each cell inserts.
		Set<String> keySet = IMApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		// 生成表情页
		List<View> views = new ArrayList<View>();
		// Three face pages are built no matter how many keys exist.
		for (int i = 0; i < 3; ++i) {
			views.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(views);

		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		indicator.setViewPager(mFaceViewPager);

		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		custom_service_detail_bottom_select_linearLayout
				.setVisibility(View.GONE);

		// The current page is tracked through the indicator's listener, because the click handler
		// needs it to compute a key index.
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						mCurrentPage = arg0;
					}
				});
	}

	/**
	 * 获取表情页的GridView
	 */
	private GridView getGridView(final int i) {
		// A seven-column grid of faces for page i. FaceAdapter supplies the cells for that page.
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);

		gv.setAdapter(new FaceAdapter(this, i));
		// Swallows move events so a swipe turns the pager's page instead of scrolling the grid.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// Cell IMApplication.NUM is the delete key. A "]" before the cursor removes back
					// to the last "[" before it, and otherwise one character is removed.
					if (position == IMApplication.NUM) {
						// For example, in "ab[xy]" with the cursor at 6, the last character is
						// "]", the last "[" before it is at 2, and delete(2,6) leaves "ab".
						// Without any "[", only the "]" is removed.
						int selection = contentEditText.getSelectionStart();
						String text = contentEditText.getText().toString();
						if (selection > 0) {
							String lastChar = text.substring(selection - 1,
									selection);
							if ("]".equals(lastChar)) {
								// Searches only up to the character before the cursor, so a face
								// code after the cursor is never touched.
								int start = text.lastIndexOf("[", selection - 1);
								if (start < 0) {
									start = selection - 1;
								}
								int end = selection;
								contentEditText.getText()
										.delete(start, end);
							} else {
								contentEditText.getText().delete(
										selection - 1, selection);
							}
						}
					} else {
						// Converts page and cell to a key index. For example, page 1 and cell 3
						// give IMApplication.NUM + 3.
						int count = mCurrentPage * IMApplication.NUM + position;

						String ori = contentEditText.getText().toString();
						int index = contentEditText
								.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index,
								mFaceMapKeys.get(count));

						// Re-renders the whole text so the inserted code shows as an image. The
						// cursor is restored by hand because setText resets it.
						contentEditText.setText(IMHelper
								.convertNormalStringToSpannableString(
										CustomServiceListDetail.this,
										stringBuilder.toString(), true));

						// Moves the cursor past the inserted code and clamps it to the new length,
						// in case conversion shortened the text.
						index += mFaceMapKeys.get(count)
								.length();
						int len = contentEditText.getEditableText()
								.toString().length();
						if (index > len) {
							index = len;
						}
						contentEditText.setSelection(index);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return gv;
	}

	/**
	 * Any listener from here consumes ACTION_MOVE and lets every other action through, so taps
	 * still reach item clicks.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * The input box shows the keyboard and hides both panels on finger-up. Any touch on the list
	 * hides the keyboard and panels and resets the adapter's startTime.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (v.getId()) {
			case R.id.custom_service_detail_bottom_edit:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mInputMethodManager.showSoftInput(contentEditText, 0);
					mFaceRoot.setVisibility(View.GONE);
					custom_service_detail_bottom_select_linearLayout
							.setVisibility(View.GONE);
				}
				break;
			// Does not check the action, so every touch event on the list repeats these steps.
			case R.id.custom_service_detail_listView:
				mInputMethodManager.hideSoftInputFromWindow(
						contentEditText.getWindowToken(), 0); // 隐藏键盘
				mFaceRoot.setVisibility(View.GONE);
				custom_service_detail_bottom_select_linearLayout
						.setVisibility(View.GONE);
				customServiceListDetailAdapter.startTime = 0;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false lets the views keep their normal scrolling, focus and click handling.
		return false;
	}

	/**
	 * Inserts text at the cursor and switches to text mode, so the result can be seen even when
	 * voice mode was active.
	 */
	public void addContent(String content) {
		try {
			Editable editable = contentEditText
					.getEditableText();
			editable.insert(contentEditText.getSelectionStart(), content);
			showBottomEditRelativeLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops any playing voice message and clears the ordered queue. In intercom mode the head of
	 * the intercom queue is dropped first.
	 */
	public void stopPlayVoice() {
		if (customServiceListDetailAdapter != null) {
			if (customServiceListDetailAdapter.isPlaying()) {
				// 如果当前处于开启对讲机模式，并且播放的就是第一个，那么会播放下一个。需特殊处理
				if (isIntercom) {
					removeAutoPlayList();
				}
			}
			customServiceListDetailAdapter.pause();
			customServiceListDetailAdapter.playFinished();
		}
		clearOrderAutoPlayList();
	}

	/**
	 * 判断当前是否正是需要播放的音频，如果是，点击播放后会继续播放后一个对讲机录音
	 */
	public boolean isNeedAutoPlay(CustomServiceChatInfo chatInfo) {
		// True only when intercom mode is on and chatInfo is the same object as the queue's head.
		// Any recording in progress on either button turns the result to false.
		boolean result = false;
		try {
			if (isIntercom && intercomChatInfos != null
					&& intercomChatInfos.size() > 0) {
				// Compared by identity, so an equal message loaded as a different object does not
				// match.
				if (intercomChatInfos.get(0) == chatInfo) {
					result = true;
				}
			}
			// 正在录音，停止播放
			if (mAudioRecorderButton_Continuous != null
					&& mAudioRecorderButton_Continuous.isRecording) {
				result = false;
			}
			// Recording wins over playback. Both record buttons are checked after the queue test.
			if (mAudioRecorderButton != null && mAudioRecorderButton.isRecording) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Leaves intercom mode. It stops the continuous recorder's sending, removes keep-screen-on and
	 * clears the queue. The toast shows only if the mode was on.
	 */
	public void clearAutoPlayList() {
		try {
			// Runs even when intercom mode is already off, so callers also end any continuous
			// recording.
			mAudioRecorderButton_Continuous.sendStop();
			if (isIntercom) {
				stopsetKeepScreenOn();
				showToastOnActivity("对讲机模式已关闭");
			}
			// The flag is static, so turning it off here affects any other instance of this page
			// too.
			isIntercom = false;
			intercomChatInfos.clear();
			intercomChatInfos = new ArrayList<CustomServiceChatInfo>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pops the head of the intercom queue, but only while intercom mode is on. An empty queue
	 * throws into the catch.
	 */
	public void removeAutoPlayList() {
		try {
			if (isIntercom) {
				intercomChatInfos.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the intercom queue. onReceiveMessage adds incoming voice messages here in arrival
	 * order.
	 */
	public void addAutoPlayList(CustomServiceChatInfo chatInfo) {
		try {
			intercomChatInfos.add(chatInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前是否正是顺序播放列表中下一个需要播放的音频
	 */
	public boolean isNeedOrderAutoPlay(CustomServiceChatInfo chatInfo) {
		// True when chatInfo is the same object as the head of the ordered queue.
		boolean result = false;
		try {
			if (orderChatInfos != null && orderChatInfos.size() > 0) {
				if (orderChatInfos.get(0) == chatInfo) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Selects and scrolls to the first voice message after the given position. Nothing happens
	 * when none follows.
	 */
	public void SetListViewsetSelection(int position) {
		for (int i = position + 1; i < chatInfos.size(); i++) {
			// 定位到下一条语音消息
			if (chatInfos.get(i).getMes_Type() == 3
					|| chatInfos.get(i).getMes_Type() == 31) {
				custom_service_listView.requestFocus();
				custom_service_listView.setItemChecked(i, true);
				custom_service_listView.setSelection(i);
				custom_service_listView.smoothScrollToPosition(i);
				break;
			}
		}
	}

	/**
	 * The list is cleared and also replaced, so any caller still holding the old reference sees it
	 * empty.
	 */
	public void clearOrderAutoPlayList() {
		try {
			orderChatInfos.clear();
			orderChatInfos = new ArrayList<CustomServiceChatInfo>();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pops the head of the ordered queue. It does nothing on an empty queue.
	 */
	public void removeOrderAutoPlayList() {
		try {
			if (orderChatInfos.size() > 0) {
				orderChatInfos.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to the ordered queue without checking for duplicates.
	 */
	public void addOrderAutoPlayList(CustomServiceChatInfo chatInfo) {
		try {
			orderChatInfos.add(chatInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues every voice message, of type 3 or 31, from position onward, including the
	 * long-pressed one and your own. Intercom mode is ended first so the two queues do not
	 * compete.
	 */
	public void makeOrderAutoPlayList(int position) {
		try {
			clearAutoPlayList();
			// For example, rows 4 to 9 with voice messages at 5 and 8 queue 5 and then 8, in list
			// order.
			for (int i = position; i < chatInfos.size(); i++) {
				// 只加入语音消息
				if (chatInfos.get(i).getMes_Type() == 3
						|| chatInfos.get(i).getMes_Type() == 31) {
					addOrderAutoPlayList(chatInfos.get(i));
				}
			}
			refreshAdapt();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void makeOrderAutoUnreadPlayList(int position) {
		try {
			clearAutoPlayList();
			// Like makeOrderAutoPlayList, but it only queues other people's voice messages whose
			// download type is 3.
			for (int i = position; i < chatInfos.size(); i++) {
				CustomServiceChatInfo stemp = chatInfos.get(i);
				// 只加入对方发来的语音消息
				if ((stemp.getMes_Type() == 3
						|| stemp.getMes_Type() == 31)
						&& stemp.getDownloadType()==3&&!stemp.isMySelf()) {
					addOrderAutoPlayList(chatInfos.get(i));
				}
			}
			refreshAdapt();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Used while intercom mode is on. onActivityResult calls it again after returning from another
	 * page.
	 */
	public void startsetKeepScreenOn() {
		if (custom_service_list_detail_root != null) {
			custom_service_list_detail_root.setKeepScreenOn(true);
		}
	}

	/**
	 * Called by clearAutoPlayList when intercom mode ends.
	 */
	public void stopsetKeepScreenOn() {
		if (custom_service_list_detail_root != null) {
			custom_service_list_detail_root.setKeepScreenOn(false);
		}
	}

	// 用于对方输入提示结束后恢复标题
	private Handler handler = new Handler();
	/**
	 * True when the select button should toggle the attachment panel rather than send. The text
	 * watcher and both mode switches keep it in step.
	 */
	private boolean isBottomSelect = false;

	/**
	 * Blocks a second send while the first click handler runs. It is cleared once the worker
	 * thread has started.
	 */
	private boolean isSendRequest = false;

	/**
	 * Callbacks from CustomServiceList. Most switch to the UI thread. onRefreshUnReadMembers,
	 * onBackMessage and onDeleteGroup run on the caller's thread.
	 */
	CustomServiceList.ReceiveMessage receiveMessage = new CustomServiceList.ReceiveMessage() {

		// Restarts unread paging only when the event concerns this exact chat, with the same group
		// flag and id.
		@Override
		public void onRefreshUnReadMembers(boolean isGroup, String groupID) {
			if (isGroupChat == isGroup && groupID.equals("" + toUserID)) {
				initChatUnreadCount();
			}
		}

		// Shows the peer's typing or speaking notice in the title and starts or extends the
		// countdown that restores the name.
		@Override
		public void onInput(final int toUserID, final String type) {
			runOnUiThread(new Runnable() {

				public void run() {
					try {
						// The parameter shadows the field, so the field is reached through
						// CustomServiceListDetail.this.
						if (!isGroupChat && toUserID == CustomServiceListDetail.this.toUserID) {
							// Resetting the counter extends a countdown that is already running
							// instead of starting a second one.
							showTime = 0;
							if ("0001".equals(type)) {
								tv_title.setText("对方正在输入..");
							} else if ("0002".equals(type)) {
								tv_title.setText("对方正在讲话..");
							}

							// runnable.run() is called directly here, and later ticks are posted
							// by the runnable itself.
							if (!isRunnable) {
								runnable.run();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		// A one-to-one read receipt sets the unread count of the matching token to 0, both on the
		// message and in the cache.
		@Override
		public void onReadMessage(final String friendID, final String token) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Compares tokens with equals on the message side, so a message with a null
					// token would throw inside this runnable.
					if (!isGroupChat && friendID.equals("" + toUserID)) {
						for (int i = 0; i < chatInfos.size(); i++) {
							CustomServiceChatInfo chatInfo = chatInfos.get(i);
							if (chatInfo.getToken().equals(token)) {
								chatInfo.setUnReadMemberCount(0);
							}
						}
						setAdapt(true);
						for (int i = 0; i < chatUnreadInfos.size(); i++) {
							ChatUnreadInfo stemp = chatUnreadInfos.get(i);
							if (stemp.getToken().equals(token)) {
								stemp.setUnreadCount(0);
							}
						}

					}
				}
			});
		}

		// A group read receipt lowers the matching message's unread count by one for each receipt.
		// For example, 4 becomes 3.
		@Override
		public void onReadGroupMessage(final String groupID, final String token) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (isGroupChat && groupID.equals("" + toUserID)) {
						for (int i = 0; i < chatInfos.size(); i++) {
							CustomServiceChatInfo chatInfo = chatInfos.get(i);
							if (chatInfo.getToken().equals(token)) {
								// The message is redrawn before the cache entry is lowered. Both
								// are lowered by the same single step.
								chatInfo.setUnReadMemberCount(chatInfo
										.getUnReadMemberCount() - 1);
							}
						}
						setAdapt(true);
						for (int i = 0; i < chatUnreadInfos.size(); i++) {
							ChatUnreadInfo stemp = chatUnreadInfos.get(i);
							if (stemp.getToken().equals(token)) {
								stemp.setUnreadCount(stemp.getUnreadCount() - 1);
							}
						}
					}
				}
			});
		}

		// Handles a new message for this chat. It reports the read state on a worker thread, marks
		// the messages read locally, updates the title, queues intercom voice, and redraws.
		// chatInfo itself is not added here, so the redraw shows whatever chatInfos already holds.
		@Override
		public void onReceiveMessage(final CustomServicePersonInfo stemp,
				final CustomServiceChatInfo chatInfo) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (stemp != null
								&& stemp.isTheSameObject(toUserID, isGroupChat)) {
							// The receipt is sent only when the server answers the string "true".
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										if (isGroupChat) {
											String result = BllHttpGet
													.sendIMUrl("Chat/updateUserReadTime?userid="
															+ AccountManager
																	.getLoginUser()
																	.getID()
															+ "&groupid="
															+ toUserID);
											if (!TextUtils.isEmpty(result)
													&& Boolean
															.parseBoolean(result)) {
												PushService
														.sendReadMessage(
																"0202",
																AccountManager
																		.getLoginUser()
																		.getID(),
																chatInfo.getFromid(),
																""
																		+ toUserID,
																chatInfo.getToken());
											}
										} else {
											String result = BllHttpGet
													.sendIMUrl("Chat/updateP2PUserReadDate?userid="
															+ AccountManager
																	.getLoginUser()
																	.getID()
															+ "&fuserid="
															+ toUserID);
											if (!TextUtils.isEmpty(result)
													&& Boolean
															.parseBoolean(result)) {
												PushService
														.sendReadMessage(
																"0191",
																AccountManager
																		.getLoginUser()
																		.getID(),
																""
																		+ toUserID,
																"",
																chatInfo.getToken());
											}

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							// 当前聊天人的信息传进来的时候,直接设为已读
							sqliteUtil.updateMessageForIsRead("" + toUserID);
							// Clears the badge on the incoming record, just as saveData does for
							// this conversation.
							stemp.setNoReadMessageCount(0);
							if (!isNotepad) {
								toNickName = stemp.getNickName();
								tv_title.setText(stemp.getNickName());
							}
							// In intercom mode each incoming voice message joins the playback
							// queue in arrival order.
							if (isIntercom
									&& (chatInfo.getMes_Type() == 3 || chatInfo
											.getMes_Type() == 31)) {
								addAutoPlayList(chatInfo);
							}
							// Rebuilds and re-sorts, so the new message appears in timestamp order
							// before the list scrolls to the end.
							setAdapt();
							custom_service_listView.setSelection(chatInfos
									.size());
							// These incoming types restart unread paging from the newest own
							// message.
							if (chatInfo.getMes_Type() == 6
									|| chatInfo.getMes_Type() == 10
									|| chatInfo.getMes_Type() == 11) {
								initChatUnreadCount();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Closes the page, with saving, when the offline notice names the current title nickname.
		@Override
		public void onOffLineMessage(final String nickName) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Matches by nickname, not by id, so a different user with the same nickname
					// also closes the page.
					if (nickName.equals(toNickName)) {
						OnFinished(true);
					}
				}
			});
		}

		/**
		 * 群呢称发生变化
		 */
		@Override
		public void onGroupNicknameChage(final String nickName) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Reloads the group record. A group that has gone closes the page without
						// saving. Otherwise the title shows the new name.
						if (isGroupChat) {
							groupBaseInfo = GroupStatic
									.getGroupBaseInfo(String.valueOf(toUserID));
							if (groupBaseInfo == null) {
								// 如果群不存在了，就直接关闭页面且不保存数据
								OnFinished(false);
							} else {
								toNickName = groupBaseInfo.getNickName();
								tv_title.setText(groupBaseInfo.getNickName());
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// Shows the recall toast only when the screen is on and the recall concerns this chat. The
		// list is redrawn in every case.
		@Override
		public void onBackMessage(final CustomServicePersonInfo stemp) {
			try {
				if (MainActivity.isScreenOn
						&& stemp != null
						&& stemp.isTheSameObject(toUserID, isGroupChat)) {
					showToastOnActivity("您的同事撤回一条消息");
				}
				// Rebuilds even when the recall concerns another chat, and it runs on the caller's
				// thread.
				setAdapt(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Closes without saving when the deleted group is the one on screen.
		@Override
		public void onDeleteGroup(String groupID) {
			try {
				if (isGroupChat) {
					if (groupBaseInfo == null) {
						groupBaseInfo = GroupStatic
								.getGroupBaseInfo(String.valueOf(toUserID));
					}
					// Compares the group's own id, so events for other groups leave the page open.
					if (groupBaseInfo.getId().equals(groupID)) {
						OnFinished(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * True while a countdown tick is scheduled. onInput starts a new countdown only when this is
	 * false.
	 */
	private boolean isRunnable = false;
	/**
	 * Restores the title about three seconds after the last typing notice. Each tick counts a
	 * second and reposts itself until the counter passes 3.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				// For example, onInput sets 0 and the first run makes 1. Posted ticks make 2, 3
				// and 4, and at 4 the name returns, three seconds after the notice.
				showTime++;
				// 每秒计时一次，超过3秒后恢复标题
				if (showTime <= 3) {
					// Marked running before posting, so a notice arriving mid-countdown only
					// resets the counter.
					isRunnable = true;
					handler.postDelayed(this, 1000);
				} else {
					isRunnable = false;
					tv_title.setText(toNickName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Seconds since the last typing notice. onInput resets it to 0.
	 */
	private int showTime = 0;

	/**
	 * Opens the message menu for any type other than 6, 9, 10 and 11. The dialog callbacks
	 * forward, copy, recall, delete, collect, upload, play in order, or save video for the pressed
	 * message.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			try {
				// chatInfos is indexed directly by position, so the list must not change between
				// the press and this lookup.
				final CustomServiceChatInfo customServiceChatInfo = chatInfos
						.get(position);
				// 这几类消息不弹出长按菜单
				if (customServiceChatInfo.getMes_Type() != 6
						&& customServiceChatInfo.getMes_Type() != 9
						&& customServiceChatInfo.getMes_Type() != 10
						&& customServiceChatInfo.getMes_Type() != 11) {
					// Every callback captures this message object and this position.
					ForwardLongClickDialog longClickDialog = new ForwardLongClickDialog(
							CustomServiceListDetail.this,
							new ForwardLongClickInterFace() {

								@Override
								public void clickForward() {
									try {
										// The message is handed over through a static field.
										// FORWARD_MESSAGE brings control back here and reloads the
										// list.
										ForwardMessageActivity.chatInfo = customServiceChatInfo;
										Intent intent = new Intent(
												CustomServiceListDetail.this,
												ForwardMessageActivity.class);
										intent.putExtra("toUserID", ""
												+ toUserID);
										intent.putExtra("isGroupChat",
												isGroupChat);
										startActivityForResult(intent,
												FORWARD_MESSAGE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void clickCopy() {
									// Copies only the content field, which for non-text types may
									// not be text the user can read.
									try {
										ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										cm.setText(customServiceChatInfo
												.getContent());
										showToastOnActivity("复制成功");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public synchronized void clickBack() {
									// Recall. The server cancels the message by token, its "msg"
									// is shown, and on success the peer or group is notified and
									// the message is deleted locally.
									new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												String url;
												if (isGroupChat) {
													// The token sent is the server token stored on a
													// successful send. A failed message still holds its
													// local token.
													url = "Chat/CancelGroupMessageByToken?token="
															+ customServiceChatInfo
																	.getToken();
												} else {
													url = "Chat/P2PCancelMessageByToken?token="
															+ customServiceChatInfo
																	.getToken();
												}
												String result = BllHttpGet
														.sendIMUrl(url);
												if (!TextUtils.isEmpty(result)) {
													JSONObject jsonObject = new JSONObject(
															result);
													boolean flag = jsonObject
															.getBoolean("flag");
													String msg = jsonObject
															.getString("msg");
													showToastOnActivity(msg);
													// The recall notice carries the recalled token as
													// its content.
													if (flag) {
														if (isGroupChat) {
															PushService
																	.sendGroupMessage(
																			"0201",
																			AccountManager
																					.getLoginUser()
																					.getID(),
																			""
																					+ toUserID,
																			customServiceChatInfo
																					.getToken(),
																			"",
																			groupBaseInfo
																					.getMemberIDs());
														} else {
															PushService
																	.sendMessage(
																			"0199",
																			AccountManager
																					.getLoginUser()
																					.getID(),
																			""
																					+ toUserID,
																			customServiceChatInfo
																					.getToken(),
																			"");
														}
														// Deletion touches the list and the adapter, so it
														// moves to the UI thread.
														runOnUiThread(new Runnable() {
															public void run() {
																clickDelete();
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

								// Deletes by token in the database and by the long-pressed
								// message in the list.
								@Override
								public synchronized void clickDelete() {
									try {
										// Removes by token from SQLite, and removes the pressed
										// object from the list through List.remove(Object).
										sqliteUtil
												.deleteMessageByToken(customServiceChatInfo
														.getToken());
										chatInfos.remove(customServiceChatInfo);
										refreshAdapt();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void clickCollection() {
									try {
										String name = "";
										String headPhoto = "";
										// Finds the name and avatar of the sender. Group messages
										// from others are matched against the member list by
										// sender id. Your own messages use the account. One-to-one
										// messages from others use the friend record.
										if (isGroupChat) {
											try {
												if (!customServiceChatInfo
														.isMySelf()) {
													List<LoginUser> members = groupBaseInfo
															.getMemberUsers();
													for (int i = 0; i < members
															.size(); i++) {
														if (members
																.get(i)
																.getID()
																.equals(customServiceChatInfo
																		.getFromid())) {
															name = members.get(i)
																	.getNickName();
															headPhoto = members
																	.get(i)
																	.getServiceHeadImg();
															break;
														}
													}
												} else {
													name = AccountManager
															.getLoginUser()
															.getNickName();
													headPhoto = AccountManager
															.getLoginUser()
															.getServiceHeadImg();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else if (customServiceChatInfo
												.isMySelf()) {
											name = AccountManager
													.getLoginUser()
													.getNickName();
											headPhoto = AccountManager
													.getLoginUser()
													.getServiceHeadImg();
										} else {
											LoginUser loginUser = FriendStatic
													.getFriendUser(""
															+ toUserID);
											if (loginUser != null) {
												name = loginUser.getNickName();
												headPhoto = loginUser
														.getServiceHeadImg();
											}
										}
										// Works on a clone, so the new timestamp, name, avatar and
										// date do not change the message shown in the chat.
										CustomServiceChatInfo chatInfo = customServiceChatInfo
												.clone();
										chatInfo.setTimeStamp(System
												.currentTimeMillis());
										chatInfo.setName(name);
										chatInfo.setServiceHeadphoto(headPhoto);
										Calendar calendar = Calendar
												.getInstance();
										int year = calendar.get(Calendar.YEAR);
										int month = calendar
												.get(Calendar.MONTH) + 1;
										int day = calendar
												.get(Calendar.DAY_OF_MONTH);
										// Month and day are not zero-padded, and Calendar months
										// start at 0, which is why one is added.
										chatInfo.setMes_Date(year + "-" + month
												+ "-" + day);
										CollectionState.addChatInfo(chatInfo);
										CollectionState
												.saveLoginUserToSharedPreferences(CustomServiceListDetail.this);
										showToastOnActivity("收藏成功");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void clickCloudDisk() {
									// Uploads an image or file message on a worker thread. Other
									// types send empty content. The request always uses type
									// "0104" and the user's own id as both uid and fromid.
									new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												String content = "";
												String size = "";
												switch (customServiceChatInfo
														.getMes_Type()) {
												// The size of an image comes from its local
												// compressed file. A missing or empty file stops the
												// upload, and one over the FileSizeUtil limit shows
												// a toast.
												case 2: {
													// 图片
													content = customServiceChatInfo
															.getServiceImageURL();
													long longSize = FileSizeUtil
															.getFileSizes(new File(
																	customServiceChatInfo
																			.getLocalImageURL()));
													if (longSize <= 0) {
														return;
													}
													if (FileSizeUtil
															.isBeyond500M(longSize)) {
														showToastOnActivity("文件超过大小限制");
														return;
													}
													size = FileSizeUtil
															.FormetFileSize(longSize);
													break;
												}
												case 4:
													// 文件
													content = customServiceChatInfo
															.getServiceFileUrl();
													size = customServiceChatInfo
															.getFileSize();
													break;
												default:
													break;
												}
												String type = "0104";
												// Content and size are URL-encoded because they are
												// placed directly into the query string.
												content = Uri.encode(content);
												size = Uri.encode(size);
												String userID = AccountManager
														.getLoginUser().getID();
												// The sender is the uploading user, not the
												// message's original sender.
												String fromid = userID;
												String result = BllHttpGet
														.sendIMUrl("Chat/InsertToWoPan?uid="
																+ userID
																+ "&fromid="
																+ fromid
																+ "&type="
																+ type
																+ "&strText="
																+ content
																+ "&length="
																+ size
																+ "&token="
																+ customServiceChatInfo
																		.getToken()
																+ "&yt="
																+ Uri.encode(customServiceChatInfo
																		.getMes_Type() == 2 ? customServiceChatInfo
																		.getServiceImageOriginalURL() : ""));
												if (!TextUtils.isEmpty(result)) {
													String msg = new JSONObject(
															result)
															.getString("msg");
													if (!TextUtils.isEmpty(msg)) {
														showToastOnActivity(msg);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								}

								@Override
								public void clickOrderPlay() {
									// Starts ordered playback at the pressed row.
									// makeOrderAutoPlayList also ends intercom mode.
									makeOrderAutoPlayList(position);
								}

								@Override
								public void clickSaveVideo() {
									try {
										String fromFile = customServiceChatInfo
												.getLocalVideoUrl();
										// The copy is named by the current millisecond. The media
										// scan below makes it appear in other media apps.
										String pastFileName = System
												.currentTimeMillis() + ".mp4";
										String result = FileHelper
												.saveCopyFile(fromFile,
														pastFileName);
										if (!TextUtils.isEmpty(result)) {
											Toast.makeText(
													CustomServiceListDetail.this,
													"文件已保存至" + result,
													Toast.LENGTH_LONG).show();
											// 通知媒体库扫描新文件
											MediaScannerConnection.scanFile(
													CustomServiceListDetail.this,
													new String[] { result },
													null, null);
										} else {
											Toast.makeText(
													CustomServiceListDetail.this,
													"保存失败",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, customServiceChatInfo);
					// The dialog receives the message as well, so it can choose which actions to
					// offer.
					longClickDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception returns false, so the long press is not consumed.
				return false;
			}
			// Returns true for skipped types as well, so a long press never also counts as a
			// click.
			return true;
		}
	};

}
