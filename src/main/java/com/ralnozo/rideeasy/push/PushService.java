/*
 * Keeps a TCP connection from an Android background service to a push server and turns its traffic
 * into stored chat messages, notifications and call screens. The static send methods upload media
 * with BllHttpPost, register the message with BllHttpGet, update the local SQLite row with the
 * server token, and then write a frame. A frame is a two-character marker, a four-digit type and
 * fields. A reader thread passes incoming chunks to parseContent, which dispatches on the type,
 * fetches message bodies in parseMessage and merges them in combinList. All state is static, and
 * onCreate and onStartCommand must set context and sqliteUtil before anything else runs.
 */
package com.ralnozo.rideeasy.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ScreenObserver;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.allchat.MultAllAudioChatActivity;
import com.ralnozo.rideeasy.customserver.allchat.MultAllDealAudioRequestActivity;
import com.ralnozo.rideeasy.customserver.allchat.MultAllDealVideoRequestActivity;
import com.ralnozo.rideeasy.customserver.allchat.MultAllVideoChatActivity;
import com.ralnozo.rideeasy.customserver.audio.MultAudioChatActivity;
import com.ralnozo.rideeasy.customserver.audio.MultDealAudioRequestActivity;
import com.ralnozo.rideeasy.customserver.audio.SingleAudioChatActivity;
import com.ralnozo.rideeasy.customserver.audio.SingleDealAudioRequestActivity;
import com.ralnozo.rideeasy.customserver.video.MultDealVideoRequestActivity;
import com.ralnozo.rideeasy.customserver.video.MultVidoeChatActivity;
import com.ralnozo.rideeasy.customserver.video.SingleDealVideoRequestActivity;
import com.ralnozo.rideeasy.customserver.video.SingleVidoeChatActivity;
import com.ralnozo.rideeasy.friend.FriendNewActivity;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.notice.NoticeActicity;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.BadgeUtil;
import com.ralnozo.rideeasy.util.NoticeUtil;
import com.ralnozo.rideeasy.util.TimeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushService extends Service {
	private final static String HEART_BROADCAST = "heart_broadcast";
	/**
	 * Partial wake lock held while the screen is on. onScreenOn acquires a new one, and
	 * onScreenOff and onDestroy release it and set the field back to null, so null means nothing
	 * is held.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Listeners that receive every raw chunk the reader thread reads, after parseContent has
	 * handled it. The field is null until addPushDataListener first runs. It then holds a
	 * CopyOnWriteArrayList, so the reader thread can iterate while other threads add or remove
	 * listeners.
	 */
	private static List<PushDataListener> pushDataListeners;
	/**
	 * Read but never assigned in this class. When it is true, each "1100" frame clears
	 * customServiceIMInfos and a "1001" frame skips BaseActivity.kickOut. Message queries also
	 * send isUp=false, combinList calls showNotify instead of writing to SQLite and calling
	 * showMainNotify, and dealOffLineVideoPush does nothing.
	 */
	public static boolean isRunning = false;
	/**
	 * Built once by initRunnable and then reused. Each initSocket starts a fresh thread over this
	 * same Runnable, and each run captures the socket and reader that are current when it starts.
	 */
	private static Runnable pushRUnnable;
	/**
	 * Conversation id compared in combinList. While isRunning and MainActivity.isScreenOn are both
	 * true, a message whose conversation id equals this value raises no notification.
	 */
	public static String userID = "";
	/**
	 * Each notification in this class is posted under id 1001, so a new one replaces the one
	 * before. onDestroy cancels that id.
	 */
	private static NotificationManager manager = null;
	/**
	 * socket, in and out are assigned together under the PushService.class lock in initSocket and
	 * cleared together in closeSocket. Senders check the socket, through isEffectiveSocket or an
	 * inline test, before they write to out.
	 */
	private static Socket socket = null;
	private static BufferedReader in = null;
	private static PrintWriter out = null;
	/**
	 * Application context, stored in onCreate and again in each onStartCommand. The static
	 * helpers, including those other classes call, use it for system services, activities and
	 * preferences.
	 */
	private static Context context = null;
	/**
	 * Timer thread that drives the heartbeat. startHeartBeat replaces it and cancleHeartBeat sets
	 * it to null.
	 */
	private static Timer heartbeatTimer; // 定时时间

	/**
	 * Conversations newest first, because combinList moves the updated one to index 0. It is
	 * replaced by an empty list in onDestroy, in onStartCommand while isRunning is false, and on
	 * each "1100" frame while isRunning is true. When not running, combinList hands it to
	 * CustomServiceStatic.
	 */
	public static List<CustomServicePersonInfo> customServiceIMInfos = new ArrayList<>();

	/**
	 * Shared SQLite helper, recreated in onCreate and in each onStartCommand. Inserts, token
	 * updates, deletes and unread counts all go through it.
	 */
	private static IMSqliteUtil sqliteUtil = null;

	// 心跳检测的连接次数
	private static volatile int heartConnectCount = 0;

	// 未读的IM消息总数
	public static int noReadCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 服务被创建时调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Stored statically so the static reconnect, notification and call helpers can work
		// without a service instance.
		context = getApplicationContext();

		sqliteUtil = new IMSqliteUtil(context);

		// The notification posts and cancels in this class all use this manager, and they do
		// nothing until it is set here.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 初始化监听

		mScreenObserver = new ScreenObserver(this);
		// Turning the screen on acquires the wake lock and reconnects when there is no socket.
		// Turning it off only releases the lock and leaves the connection and heartbeat running.
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				startWakeLock();
				try {
					// Socket.isConnected stays true once a socket has connected, even after close,
					// so this test mainly reacts to the null field that closeSocket leaves behind.
					if (socket == null || !socket.isConnected()) {
						init();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScreenOff() {
				cancleWakeLock();
			}
		});
	}

	/**
	 * 每次服务启动时调用
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reconnects first if no socket exists. init returns quickly because the connect itself
		// runs on initSocket's thread, and if no user is logged in init opens nothing.
		try {
			if (socket == null || !socket.isConnected()) {
				init();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Android runs onCreate before the first onStartCommand, so init above already had a
		// context for reading preferences. These lines refresh context and sqliteUtil on every
		// start.
		context = getApplicationContext();

		sqliteUtil = new IMSqliteUtil(context);

		// The cached conversation list is reset only while isRunning is false. A start command
		// while it is true keeps the conversations built so far.
		if (!isRunning) {
			customServiceIMInfos = new ArrayList<>();
		}
		// Starts Service2 on every start command. onDestroy stops it again.
		Intent pushIntent = new Intent(context, Service2.class);
		context.startService(pushIntent);

		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Returns true only when the socket exists, is connected, and is neither closed nor shut for
	 * output. Otherwise it calls init, which opens the new socket on another thread, so this call
	 * still returns false and the caller skips its write. A later call can then succeed. It is
	 * synchronized on PushService.class, the lock that init and initSocket also use.
	 */
	private static synchronized boolean isEffectiveSocket() {
		Boolean isConnet = false;
		try {
			if (socket != null && socket.isConnected() && !socket.isOutputShutdown() && !socket.isClosed()) {
				isConnet = true;
			} else {
				init();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isConnet;
	}

	/**
	 * Variant that never starts a reconnect for "0999", "0900" and "0000". These are the
	 * heartbeat, the frame closeSocket sends, and the frame initSocket sends right after
	 * connecting. If they called init, the timer, the close thread or the connect thread would
	 * restart the connection from inside itself. Any other type falls back to the reconnecting
	 * check.
	 */
	private static synchronized boolean isEffectiveSocket(String Type) {
		Boolean isConnet = false;
		try {
			if ("0999".equals(Type)||"0900".equals(Type)||"0000".equals(Type)) {
				if (socket != null && socket.isConnected() && !socket.isOutputShutdown() && !socket.isClosed()) {
					isConnet = true;
				}
			} else {
				isConnet = isEffectiveSocket();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isConnet;
	}

	/**
	 * 建立连接 初始化socket
	 */
	private static synchronized void init() {
		// Reconnect sequence. It does nothing unless a login is in memory or can be restored from
		// preferences. The order of steps matters: socket settings load first, closeSocket
		// captures the current socket before initSocket can replace it, the reader Runnable exists
		// before initSocket starts it, and the heartbeat restarts with its counter at zero. That
		// zero gives the new connection three fresh beats before another reconnect.
		try {
			if (!AccountManager.isLogin()) {
				AccountManager.getLoginUserFromSharedPreferences(context);
			}
			if (AccountManager.isLogin()) {
				// 首先初始化socket配置文件
				SocketState.getSocketStateFromSharedPreferences(context);
				// Runs asynchronously. Its thread waits for this synchronized method to return
				// before clearing the fields, and clears them only if they still hold the socket
				// captured here.
				closeSocket(false);
				initRunnable();
				initSocket();
				cancleHeartBeat();
				startHeartBeat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ScreenObserver mScreenObserver;

	/**
	 * Called from onScreenOn. PARTIAL_WAKE_LOCK keeps the CPU running while the screen is allowed
	 * to turn off, and the lock tag is this class's name.
	 */
	private static void startWakeLock() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushService.class.getName());
		wakeLock.acquire();
	}

	/**
	 * Releases the lock taken by startWakeLock and clears the field. With nothing held, it does
	 * nothing.
	 */
	private static void cancleWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Creates the shared reader Runnable on the first call only. Each run loops while its own
	 * socket is open, connected and readable and read does not return -1. A reader started for an
	 * old socket therefore ends once closeSocket closes that socket, and it never reads from the
	 * replacement.
	 */
	private static void initRunnable() {
		try {
			if (pushRUnnable == null) {
				pushRUnnable = new Runnable() {
					@Override
					public void run() {
						// the socket this reader was started for (initSocket starts one per socket): it
						// ends when that socket is closed or its peer closes it (read gives -1)
						final Socket own = socket;
						final BufferedReader reader = in;
						try {
							// Each read returns the characters that have arrived, up to 20480. The
							// whole chunk goes to parseContent, which splits it on the frame
							// marker, so several frames arriving in one read are processed in
							// order.
							char[] buf = new char[20480];
							int readNum;
							while (!own.isClosed() && own.isConnected() && !own.isInputShutdown()
									&& (readNum = reader.read(buf, 0, buf.length)) != -1) {
								// The buffer is reused across reads, so only the first readNum
								// characters belong to this read. The substring drops leftovers
								// from earlier, longer reads.
								String stemp = new String(buf);
								stemp = stemp.substring(0, readNum);
								// parseContent runs on this reader thread and makes blocking HTTP
								// calls for many frame types, so the next read waits until it
								// returns.
								parseContent(stemp);
								// Local copy of the listener reference. Listeners get the raw
								// chunk, markers included, after parseContent has acted on it.
								List<PushDataListener> listeners = pushDataListeners;
								if (listeners != null) {
									for (PushDataListener pushDataListener : listeners) {
										pushDataListener.pushData(stemp);
									}
								}
							}
						} catch (Exception e) {
							// An IOException from read ends this reader thread, for example when
							// closeSocket closes the socket during a blocked read. Reconnecting is
							// left to the heartbeat.
							e.printStackTrace();
						}
					}
				};
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every notification this app has posted, not only id 1001. Before onCreate sets
	 * manager, it does nothing.
	 */
	public static void cancleNotify() {
		try {
			if (manager != null) {
				manager.cancelAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务被停止时调用
	 */
	@Override
	public void onDestroy() {
		// Teardown order: the badge goes to zero, the screen callbacks stop, Service2 stops and
		// the wake lock is released. Next comes closeSocket(true), whose thread writes "0900" on
		// the current connection before closing it. The heartbeat then stops so it cannot start
		// another init, and finally notification 1001 is removed and the conversation cache
		// emptied.
		try {
			BadgeUtil.setBadgeCount(context, 0, null);
			mScreenObserver.stopScreenStateUpdate();
			Intent i = new Intent(PushService.this, Service2.class);
			stopService(i);
			cancleWakeLock();
			closeSocket(true);
			cancleHeartBeat();
			if (manager != null) {
				manager.cancel(1001); // 清除通知栏里面的图标
				stopForeground(true);
			}
			customServiceIMInfos = new ArrayList<>();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 启动心跳
	 */
	private static void startHeartBeat() {
		// Cancels any running timer, then schedules a beat every 3000 ms, starting 3000 ms from
		// now. Each beat either sends "0999" and counts it or, once three beats have gone
		// unanswered, reconnects. An answer is a "1999" frame, which resets the counter in
		// parseContent.
		try {
			if (heartbeatTimer != null) {
				cancleHeartBeat();
			}
			heartbeatTimer = new Timer();
			heartbeatTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					// Worked example: the counter is 0 after init, and the beats at 3 s, 6 s and 9
					// s send "0999" and raise it to 1, 2 and 3. With no "1999" in between, the
					// beat at 12 s calls init, which cancels this timer and starts a new one at 0.
					// While the socket is down, "0999" is not written, so the count still rises
					// and a reconnect is tried about every 12 s.
					if (heartConnectCount >= 3) {
						init();
						// After a reconnect the friend and group lists are flagged for refresh.
						// While either flag is set, combinList does not call showNotify.
						FriendStatic.isNeedRefresh = true;
						GroupStatic.isNeedRefresh = true;
					} else {
						heartConnectCount++;
						// Goes through sendMessage. insertSqlite has no mapping for "0999" and
						// writes no row, and the frame is the bare type after the marker.
						sendMessage("0999", "", "", "", "");
					}
					showToast("心跳包" + heartConnectCount);
				}
			}, 3000, 3000);
		} catch (Exception e) {
			showToast("心跳包计时器异常");
			e.printStackTrace();
		}
	}

	private static void showToast(String content) {
	}

	/**
	 * 停止心跳
	 */
	private static void cancleHeartBeat() {
		// Stops the timer and resets the unanswered-beat counter. With no timer, it only resets
		// the counter.
		try {
			if (heartbeatTimer != null)
				heartbeatTimer.cancel();
			heartbeatTimer = null;
			heartConnectCount = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭socket
	 */
	private static void closeSocket(final boolean logout) {
		// init() opens the next socket on a thread of its own right after this one starts: only
		// the socket of this moment is closed, and the fields are cleared while they still hold it
		// (checked and cleared under the lock that initSocket sets them under)
		final Socket closing = socket;
		// Runs on its own thread so the caller does not wait on the network. init calls this while
		// holding the PushService.class lock, so the synchronized block below cannot run until
		// init has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (logout) {
						// Only onDestroy passes true. "0900" goes out on the connection that is
						// still open, before that connection is closed.
						sendMessage("0900", "", "", "", "");
					}
					if (closing != null) {
						// Closing here also stops the reader thread started for this socket,
						// because its read fails or its loop test sees the socket closed.
						closing.close();
					}
					synchronized (PushService.class) {
						// If initSocket has already installed a newer socket, the fields are left
						// alone so the new connection keeps its reader and writer.
						if (socket == closing) {
							if (in != null) {
								in.close();
							}
							if (out != null) {
								out.close();
							}

							socket = null;
							in = null;
							out = null;
						}
					}
				} catch (Exception e) {
					showToast("关闭socket异常");
					socket = null;
					in = null;
					out = null;
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初使化socket
	 */
	private static void initSocket() {
		// Connecting is blocking network work, which Android does not allow on the main thread
		// where onStartCommand and the screen callbacks run, so it gets a new thread. On failure
		// nothing is assigned. The heartbeat counter then climbs unanswered and triggers another
		// init.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Reloads the saved socket settings while the host or port is still unset.
					if (TextUtils.isEmpty(SocketConn.HOST) || SocketConn.PORT == 0
							|| TextUtils.isEmpty("http://push.example/")) {
						SocketState.getSocketStateFromSharedPreferences(PushService.context);
					}
					// Connects to the configured host and port before touching the shared fields,
					// so a failing connect assigns nothing.
					Socket opened = new Socket(SocketConn.HOST, SocketConn.PORT);
					opened.setKeepAlive(true);
					// socket, in and out are published under the same lock that isEffectiveSocket
					// takes. A sender that sees the new socket therefore also sees its reader and
					// writer.
					synchronized (PushService.class) {
						socket = opened;
						in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
						out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8")),
								true);
					}

					// The reader starts only after the fields are set, because each run captures
					// socket and in at its start.
					new Thread(pushRUnnable).start();
					// 登陆
					CustomServiceStatic.isNeedGetOfflineData = true;
					// sendMessage builds "0000" followed by the user id and the stored login
					// token. Its socket check never reconnects, so a failed write here cannot loop
					// back into init.
					sendMessage("0000", AccountManager.getLoginUser().getID(), "", "", "");
					showToast("初始化socket");
				} catch (Exception ex) {
					showToast("初始化socket失败");
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 将信息插入数据库中
	 */
	public static String insertSqlite(String contenttype, String myID, String toID, String content, String size,
			boolean isGroupChat) {
		// Writes the outgoing message to SQLite before any network step and returns its key. The
		// key is a fresh 32-character hex token, a random UUID without its four dashes, which the
		// send path later swaps for the server's token. Types without a mapping, including control
		// types such as "0000", "0999" and "0900", return "" and write nothing. The token is
		// assigned before parsing, so if a later step throws, for example Integer.valueOf on a
		// non-numeric toID, the token is still returned.
		String token = "";
		try {
			token = UUID.randomUUID().toString().replaceAll("-", "");
			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			chatInfo.setToken(token);
			chatInfo.setMySelf(true);
			// Each branch maps the four-character type to the numeric Mes_Type stored with the
			// row. It keeps the payload in the field that type uses: text-like types as content,
			// and media types as a local file path.
			if (contenttype.equals("5000")) {
				chatInfo.setMes_Type(9);
				chatInfo.setContent(content);
			} else if (contenttype.equals("5001")) {
				chatInfo.setMes_Type(10);
				chatInfo.setContent(content);
			} else if (contenttype.equals("5002")) {
				chatInfo.setMes_Type(11);
				chatInfo.setContent(content);
			} else if ("0105".equals(contenttype)) {
				chatInfo.setContent(content);
				chatInfo.setMes_Type(6);
			} else if ("0100".equals(contenttype)) {
				chatInfo.setContent(content);
				chatInfo.setMes_Type(1);
			} else if (contenttype.equals("0315")) {
				chatInfo.setMes_Type(100);
				chatInfo.setContent(content);
			} else if (contenttype.equals("0316")) {
				chatInfo.setMes_Type(101);
				chatInfo.setContent(content);
			} else if (contenttype.equals("0355")) {
				chatInfo.setMes_Type(102);
				chatInfo.setContent(content);
			} else if (contenttype.equals("0356")) {
				chatInfo.setMes_Type(103);
				chatInfo.setContent(content);
			} else if ("0103".equals(contenttype)) {
				// content is "compressedPath,originalPath", with the second part optional.
				// "a.jpg,b.jpg" stores both paths, and "a.jpg" stores only the first.
				String[] localUrl = content.split(",");
				chatInfo.setLocalImageURL(localUrl[0]);
				if (localUrl.length > 1) {
					chatInfo.setLocalImageOriginalURL(localUrl[1]);
				}
				chatInfo.setMes_Type(2);
			} else if ("0101".equals(contenttype)) {
				chatInfo.setLocalVoiceURL(content);
				chatInfo.setMes_Type(3);
				// For the two voice types, size is the duration as a whole number. A non-numeric
				// value throws, and the row is not written.
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if ("0108".equals(contenttype)) {
				chatInfo.setLocalVoiceURL(content);
				chatInfo.setMes_Type(31);
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if ("0102".equals(contenttype)) {
				chatInfo.setLocalVideoUrl(content);
				chatInfo.setMes_Type(5);
			} else if ("0104".equals(contenttype)) {
				chatInfo.setLocalFileUrl(content);
				chatInfo.setMes_Type(4);
				chatInfo.setFileSize(size);
			} else if ("0106".equals(contenttype)) {
				chatInfo.setLocalLocationURL(content);
				chatInfo.setMes_Type(7);
				// size holds "lat,lon,name[,address]". "30.5,120.1,Park" gives lat 30.5, lon 120.1
				// and name Park with no address. Fewer than three parts throws, and nothing is
				// written.
				String[] strings = size.split(",");
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if (strings.length > 3) {
					chatInfo.setLocationAddress(strings[3]);
				}
			} else if ("0107".equals(contenttype)) {
				// 网址url链接
				chatInfo.setContent(content);
				chatInfo.setMes_Type(8);
				// For link messages, size carries the title shown with the link.
				chatInfo.setWebShareTitle(size);
			} else {
				return "";
			}

			// Local wall-clock text plus epoch milliseconds. A send that the server accepts
			// replaces both with the server's values through updateMessage.
			String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			chatInfo.setMes_Date(data);
			chatInfo.setTimeStamp(System.currentTimeMillis());

			chatInfo.setFromid(myID);
			CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo(isGroupChat);
			// The peer or group id is stored as an Integer, so toID must be numeric.
			customServicePersonInfo.setUserId(Integer.valueOf(toID));
			customServicePersonInfo.setChatInfo(chatInfo);

			sqliteUtil.insertMessage(customServicePersonInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 将转发的信息插入数据库中
	 */
	private static String insertForwardSqlite(String contenttype, String myID, String toID, String content,
			String serverContent, String size, boolean isGroupChat) {
		// Same mapping as insertSqlite, for forwarded messages whose files are already on the
		// server. serverContent is stored next to the local path so the forward senders can skip
		// uploading.
		String token = "";
		try {
			token = UUID.randomUUID().toString().replaceAll("-", "");
			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			chatInfo.setToken(token);
			chatInfo.setMySelf(true);
			if (contenttype.equals("5000")) {
				chatInfo.setMes_Type(9);
				chatInfo.setContent(content);
			} else if (contenttype.equals("5001")) {
				chatInfo.setMes_Type(10);
				chatInfo.setContent(content);
			} else if (contenttype.equals("5002")) {
				chatInfo.setMes_Type(11);
				chatInfo.setContent(content);
			} else if ("0105".equals(contenttype)) {
				chatInfo.setContent(content);
				chatInfo.setMes_Type(6);
			} else if ("0100".equals(contenttype)) {
				chatInfo.setContent(content);
				chatInfo.setMes_Type(1);
			} else if (contenttype.equals("0315")) {
				chatInfo.setMes_Type(100);
				chatInfo.setContent(content);
			} else if (contenttype.equals("0316")) {
				chatInfo.setMes_Type(101);
				chatInfo.setContent(content);
			} else if (contenttype.equals("0355")) {
				chatInfo.setMes_Type(102);
				chatInfo.setContent(content);
			} else if (contenttype.equals("0356")) {
				chatInfo.setMes_Type(103);
				chatInfo.setContent(content);
			} else if ("0103".equals(contenttype)) {
				String[] localUrl = content.split(",");
				// The local and server image strings are split separately. A missing second part
				// on either side leaves only that side's original URL unset.
				String[] serverUrl = serverContent.split(",");
				chatInfo.setLocalImageURL(localUrl[0]);
				chatInfo.setServiceImageURL(serverUrl[0]);
				if (localUrl.length > 1) {
					chatInfo.setLocalImageOriginalURL(localUrl[1]);
				}
				if (serverUrl.length > 1) {
					chatInfo.setServiceImageOriginalURL(serverUrl[1]);
				}
				chatInfo.setMes_Type(2);
			} else if ("0101".equals(contenttype)) {
				chatInfo.setLocalVoiceURL(content);
				chatInfo.setServiceVoiceUrl(serverContent);
				chatInfo.setMes_Type(3);
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if ("0108".equals(contenttype)) {
				chatInfo.setLocalVoiceURL(content);
				chatInfo.setServiceVoiceUrl(serverContent);
				chatInfo.setMes_Type(31);
				chatInfo.setVoiceTime(Integer.valueOf(size));
			} else if ("0102".equals(contenttype)) {
				chatInfo.setLocalVideoUrl(content);
				chatInfo.setServiceVideoUrl(serverContent);
				chatInfo.setMes_Type(5);
			} else if ("0104".equals(contenttype)) {
				chatInfo.setLocalFileUrl(content);
				chatInfo.setServiceFileUrl(serverContent);
				chatInfo.setMes_Type(4);
				chatInfo.setFileSize(size);
			} else if ("0106".equals(contenttype)) {
				chatInfo.setLocalLocationURL(content);
				chatInfo.setServiceLocationUrl(serverContent);
				chatInfo.setMes_Type(7);
				String[] strings = size.split(",");
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if (strings.length > 3) {
					chatInfo.setLocationAddress(strings[3]);
				}
			} else if ("0107".equals(contenttype)) {
				// 网址url链接
				chatInfo.setContent(content);
				chatInfo.setMes_Type(8);
				chatInfo.setWebShareTitle(size);
			} else {
				return "";
			}

			String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			chatInfo.setMes_Date(data);
			chatInfo.setTimeStamp(System.currentTimeMillis());

			chatInfo.setFromid(myID);
			CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo(isGroupChat);
			customServicePersonInfo.setUserId(Integer.valueOf(toID));
			customServicePersonInfo.setChatInfo(chatInfo);
			sqliteUtil.insertMessage(customServicePersonInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 */
	public static SendMessageResult sendGroupMessage(String contenttype, String myID, String toID, String content,
			String size, String members) {
		// An empty sqlToken makes the full overload insert a new local row. A non-empty token
		// would reuse an existing row instead.
		return sendGroupMessage(contenttype, myID, toID, content, size, members, "");
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 */
	public static SendMessageResult sendForwardGroupMessage(String contenttype, String myID, String toID,
			String content, String serverContent, String size, String members) {
		// Forwards an already uploaded group message. With no serverContent it falls back to a
		// normal group send, which uploads the local files. Otherwise it inserts a forward row,
		// registers the stored server URL with BllHttpGet, swaps the local token for the server
		// token and writes a group frame naming the members. Only image, voice, video, file and
		// location types follow this path; any other type sends no request or frame, and success
		// stays false.
		if (TextUtils.isEmpty(serverContent)) {
			return sendGroupMessage(contenttype, myID, toID, content, size, members, "");
		}
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			String localtoken = "";
			if (TextUtils.isEmpty(localtoken)) {
				localtoken = insertForwardSqlite(contenttype, myID, toID, content, serverContent, size, true);
			}
			// The local token is reported even when the socket is down, so the caller can find the
			// row just written.
			sendMessageResult.setLocalToken(localtoken);
			sendMessageResult.setServerUrl(serverContent);
			// When the connection is not usable, nothing is registered and the row keeps its local
			// token. isEffectiveSocket may have started a reconnect for later calls.
			if (isEffectiveSocket()) {
				String printStr = "";
				if ("0103".equals(contenttype)) {
					// serverContent "u1,u2" sends u1 as the compressed image and u2 as the
					// original. A single URL sends an empty original.
					String[] serverUrl = serverContent.split(",");
					String resultCompressUrl = serverUrl[0];
					String resultoriginalUrl = "";
					if (serverUrl.length > 1) {
						resultoriginalUrl = serverUrl[1];
					}
					// The response must carry token, serDate, TimeStmp and flag. If one is
					// missing, getString or getLong throws, and the method returns with success
					// false and no frame.
					String sendResult = BllHttpGet.sendIMGroupMessagePost(contenttype, myID, toID, resultCompressUrl,
							size, resultoriginalUrl);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						// A token of "DELETE" is reported back through setResult only. The row is
						// not updated and no frame is written, though success still follows flag.
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							// updateMessage replaces the local token with the server token and
							// records the server URL, date and timestamp on the row.
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							// The frame is built from the ids, the server token and the member
							// list, not from the message body. Receivers fetch the body over HTTP
							// by token, as parseMessage does.
							printStr = SocketConn.getSendGroupString(myID, toID, token, members);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0101".equals(contenttype) || "0108".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendGroupString(myID, toID, token, members);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0102".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendGroupString(myID, toID, token, members);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0104".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendGroupString(myID, toID, token, members);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0106".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendGroupString(myID, toID, token, members);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				}
				if (!TextUtils.isEmpty(printStr)) {
					// Each frame in this class is written as the marker followed by the built
					// string, then flushed. out was created with autoflush, but PrintWriter
					// autoflush covers only println, printf and format, not print.
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// success mirrors the server's flag only. It stays false when the socket was unusable, the
		// request returned nothing, or the response could not be parsed.
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 发送已读回执
	 * 
	 * @param myID
	 *            (我的ID)
	 * @param toID
	 *            (对方ID)
	 * @param groupid
	 *            (群ID)
	 */
	public static SendMessageResult sendReadMessage(String contenttype, String myID, String toID, String groupid,
			String token) {
		// Sends a read-receipt frame with no HTTP call. "0202" and "0203" carry the sender id, the
		// group id, the token and, after a comma, toID. "0191" and "0192" carry the sender id,
		// toID and the token. Any other type writes nothing.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			if (isEffectiveSocket()) {
				String printStr = "";
				if ("0202".equals(contenttype) || "0203".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(groupid, 20) + token
							+ "," + toID;
				}
				if ("0191".equals(contenttype) || "0192".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + token;
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 * members(成员ID，逗号拼接)
	 */
	public static SendMessageResult sendGroupMessage(String contenttype, String myID, String toID, String content,
			String size, String members, String sqlToken) {
		// Main group send. The local row is inserted first unless sqlToken names an existing one.
		// With a usable socket, media types upload the file, register the URL and write a group
		// frame. Plain content types (0100, 0105, 0107, 5000 to 5002) register their content
		// directly, and "0210", "0211" and "0201" write frames with no HTTP call. Any other type
		// sends nothing.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		String localtoken = sqlToken;
		try {
			if (TextUtils.isEmpty(localtoken)) {
				localtoken = insertSqlite(contenttype, myID, toID, content, size, true);
			}
			sendMessageResult.setLocalToken(localtoken);
			if (isEffectiveSocket()) {
				String printStr = "";
				if (!"0100".equals(contenttype) && !"0105".equals(contenttype) && !"0107".equals(contenttype)
						&& !"5000".equals(contenttype) && !"5001".equals(contenttype) && !"5002".equals(contenttype)) {
					if ("0103".equals(contenttype)) {
						String[] localUrl = content.split(",");
						String compressUrl = localUrl[0];
						String originalUrl = "";
						if (localUrl.length > 1) {
							originalUrl = localUrl[1];
						}
						// Both image versions must upload. If an original path was given but its
						// upload returned nothing, the message is not registered and success stays
						// false. With "a.jpg" alone, only the compressed image is uploaded and
						// resultoriginalUrl stays empty.
						String resultCompressUrl = BllHttpPost.sendIMPicture(compressUrl);
						String resultoriginalUrl = "";
						if (!TextUtils.isEmpty(originalUrl)) {
							resultoriginalUrl = BllHttpPost.sendIMPicture(originalUrl);
						}
						boolean isHasOriginalResult = true;
						if (!TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(resultoriginalUrl)) {
							isHasOriginalResult = false;
						}
						if (!TextUtils.isEmpty(resultCompressUrl) && isHasOriginalResult) {
							String sendResult = BllHttpGet.sendIMGroupMessagePost(contenttype, myID, toID,
									resultCompressUrl, size, resultoriginalUrl);
							if (!TextUtils.isEmpty(sendResult)) {
								JSONObject jsonObject = new JSONObject(sendResult);
								String token = jsonObject.getString("token");
								String serDate = jsonObject.getString("serDate");
								long timeStamp = jsonObject.getLong("TimeStmp");
								result = jsonObject.getBoolean("flag");
								if ("DELETE".equals(token)) {
									sendMessageResult.setResult(token);
								} else {
									sqliteUtil.updateMessage(localtoken, token,
											resultCompressUrl + "," + resultoriginalUrl, serDate, timeStamp);
									printStr = SocketConn.getSendGroupString(myID, toID, token, members);
									sendMessageResult.setServerToken(token);
									sendMessageResult.setSerDate(serDate);
									sendMessageResult.setTimeStamp(timeStamp);
									sendMessageResult.setServerUrl(resultCompressUrl);
									sendMessageResult.setServerOriginalUrl(resultoriginalUrl);
								}
							}
						}
					} else if ("0101".equals(contenttype) || "0108".equals(contenttype)) {
						// BllHttpPost.sendIMPicture also handles the voice, video, file and
						// location uploads. An empty result skips registration and leaves success
						// false.
						String resultUrl = BllHttpPost.sendIMPicture(content);
						if (!TextUtils.isEmpty(resultUrl)) {
							String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, resultUrl, size);
							if (!TextUtils.isEmpty(sendResult)) {
								JSONObject jsonObject = new JSONObject(sendResult);
								String token = jsonObject.getString("token");
								String serDate = jsonObject.getString("serDate");
								long timeStamp = jsonObject.getLong("TimeStmp");
								result = jsonObject.getBoolean("flag");
								if ("DELETE".equals(token)) {
									sendMessageResult.setResult(token);
								} else {
									sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
									printStr = SocketConn.getSendGroupString(myID, toID, token, members);
									sendMessageResult.setServerToken(token);
									sendMessageResult.setSerDate(serDate);
									sendMessageResult.setTimeStamp(timeStamp);
									sendMessageResult.setServerUrl(resultUrl);
								}
							}
						}
					} else if ("0102".equals(contenttype)) {
						String resultUrl = BllHttpPost.sendIMPicture(content);
						if (!TextUtils.isEmpty(resultUrl)) {
							String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, resultUrl, size);
							if (!TextUtils.isEmpty(sendResult)) {
								JSONObject jsonObject = new JSONObject(sendResult);
								String token = jsonObject.getString("token");
								String serDate = jsonObject.getString("serDate");
								long timeStamp = jsonObject.getLong("TimeStmp");
								result = jsonObject.getBoolean("flag");
								if ("DELETE".equals(token)) {
									sendMessageResult.setResult(token);
								} else {
									sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
									printStr = SocketConn.getSendGroupString(myID, toID, token, members);
									sendMessageResult.setServerToken(token);
									sendMessageResult.setSerDate(serDate);
									sendMessageResult.setTimeStamp(timeStamp);
									sendMessageResult.setServerUrl(resultUrl);
								}
							}
						}
					} else if ("0104".equals(contenttype)) {
						String resultUrl = BllHttpPost.sendIMPicture(content);
						if (!TextUtils.isEmpty(resultUrl)) {
							String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, resultUrl, size);
							if (!TextUtils.isEmpty(sendResult)) {
								JSONObject jsonObject = new JSONObject(sendResult);
								String token = jsonObject.getString("token");
								String serDate = jsonObject.getString("serDate");
								long timeStamp = jsonObject.getLong("TimeStmp");
								result = jsonObject.getBoolean("flag");
								if ("DELETE".equals(token)) {
									sendMessageResult.setResult(token);
								} else {
									sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
									printStr = SocketConn.getSendGroupString(myID, toID, token, members);
									sendMessageResult.setServerToken(token);
									sendMessageResult.setSerDate(serDate);
									sendMessageResult.setTimeStamp(timeStamp);
									sendMessageResult.setServerUrl(resultUrl);
								}
							}
						}
					} else if ("0106".equals(contenttype)) {
						String resultUrl = BllHttpPost.sendIMPicture(content);
						if (!TextUtils.isEmpty(resultUrl)) {
							String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, resultUrl, size);
							if (!TextUtils.isEmpty(sendResult)) {
								JSONObject jsonObject = new JSONObject(sendResult);
								String token = jsonObject.getString("token");
								String serDate = jsonObject.getString("serDate");
								long timeStamp = jsonObject.getLong("TimeStmp");
								result = jsonObject.getBoolean("flag");
								if ("DELETE".equals(token)) {
									sendMessageResult.setResult(token);
								} else {
									sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
									printStr = SocketConn.getSendGroupString(myID, toID, token, members);
									sendMessageResult.setServerToken(token);
									sendMessageResult.setSerDate(serDate);
									sendMessageResult.setTimeStamp(timeStamp);
									sendMessageResult.setServerUrl(resultUrl);
								}
							}
						}
					} else if ("0210".equals(contenttype)) {// 群添加好友
						// Member-list frames go straight to the socket: type, sender, group, then
						// a comma and the comma-joined member ids. insertSqlite has no mapping for
						// "0210", "0211" or "0201", so no local row exists for them.
						printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + ","
								+ members;
					} else if ("0211".equals(contenttype)) {// 群删除成员
						printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + ","
								+ members;
					} else if ("0201".equals(contenttype)) {// 群聊天
						printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content
								+ "," + members;
					}
				} else {
					// Plain content needs no upload, so the row is updated with an empty URL.
					String sendResult = BllHttpGet.sendIMGroupMessage(contenttype, myID, toID, content, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, "", serDate, timeStamp);
							printStr = SocketConn.getSendGroupString(myID, toID, token, members);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 */
	public static SendMessageResult sendMessage(String contenttype, String myID, String toID, String content,
			String size) {
		// The empty sqlToken makes the full overload insert a new local row before sending.
		return sendMessage(contenttype, myID, toID, content, size, "");
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 */
	public static SendMessageResult sendForwardMessage(String contenttype, String myID, String toID, String content,
			String serverContent, String size) {
		// Single-chat counterpart of sendForwardGroupMessage. It has the same fallback when
		// serverContent is empty and the same reuse of stored server URLs for media types. It uses
		// BllHttpGet's single-chat calls and a frame built by getSendString without members, and
		// other types send nothing.
		if (TextUtils.isEmpty(serverContent)) {
			return sendMessage(contenttype, myID, toID, content, size, "");
		}
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			String localtoken = "";
			if (TextUtils.isEmpty(localtoken)) {
				localtoken = insertForwardSqlite(contenttype, myID, toID, content, serverContent, size, false);
			}
			sendMessageResult.setLocalToken(localtoken);
			sendMessageResult.setServerUrl(serverContent);
			if (isEffectiveSocket()) {
				String printStr = "";
				if ("0103".equals(contenttype)) {
					String[] serverUrl = serverContent.split(",");
					String resultCompressUrl = serverUrl[0];
					String resultoriginalUrl = "";
					if (serverUrl.length > 1) {
						resultoriginalUrl = serverUrl[1];
					}
					String sendResult = BllHttpGet.sendIMMessagePost(contenttype, myID, toID, resultCompressUrl, size,
							resultoriginalUrl);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0101".equals(contenttype) || "0108".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0102".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0104".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0106".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, serverContent, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, serverContent, serDate, timeStamp);
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 音频聊天呼叫、接听、挂断、拒绝
	 */
	public static SendMessageResult sendAudioChatMessage(String contenttype, String myID, String toID, String content) {
		// Writes a one-to-one voice call-control frame with no HTTP call and no local row. "0350"
		// to "0353", "0302" and "0303" all use the layout type, sender id, receiver id, then
		// content; other types write nothing. The socket check may start a reconnect.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			if (isEffectiveSocket()) {
				String printStr = "";
				if ("0350".equals(contenttype) || "0351".equals(contenttype) || "0352".equals(contenttype)
						|| "0353".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				} else if ("0302".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				} else if ("0303".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 视频聊天呼叫、接听、挂断、拒绝
	 */
	public static SendMessageResult sendVideoChatMessage(String contenttype, String myID, String toID, String content) {
		// Video counterpart of sendAudioChatMessage. "0310" to "0313", "0300" and "0301" use the
		// layout type, sender id, receiver id, then content, with no HTTP call and no local row.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			if (isEffectiveSocket()) {
				String printStr = "";
				if ("0310".equals(contenttype) || "0311".equals(contenttype) || "0312".equals(contenttype)
						|| "0313".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				} else if ("0300".equals(contenttype)) {// 视频邀请聊天
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				} else if ("0301".equals(contenttype)) {// 视频聊天数据
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 视频多人聊天请求 创建者 邀请 挂断 接受，群主另外通过接口发送通知消息
	 */
	public static SendMessageResult sendVideoMultChatMessage(String contenttype, String myID, String toID,
			final String multID, String content, final String members, String guid, boolean isGroupMain) {
		// When isGroupMain is true, it first asks the server to deliver a notice to the members
		// through Chat/SendGroupVideoMessage. It then writes the socket frame through the
		// seven-argument overload whatever isGroupMain is. The notice uses type 0315 for "0410",
		// "0510", "0414" and "0514", and type 0316 for "0412", "0413", "0512" and "0513"; "0411"
		// and "0511" send no notice.
		try {
			if (isGroupMain) {
				// Checks the socket inline rather than through isEffectiveSocket, so a dropped
				// connection skips the notice without starting a reconnect.
				if (socket != null && socket.isConnected() && !socket.isOutputShutdown()) {
					String printStr = "";
					if ("0410".equals(contenttype) || "0411".equals(contenttype) || "0412".equals(contenttype)
							|| "0413".equals(contenttype)) {
						printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(multID, 20) + guid
								+ members;
					} else if ("0510".equals(contenttype) || "0511".equals(contenttype) || "0512".equals(contenttype)
							|| "0513".equals(contenttype)) {
						printStr = contenttype + SocketConn.StrText(myID, 20) + guid + members;
					} else if ("0414".equals(contenttype)) {
						printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(multID, 20) + guid
								+ "," + members;
					} else if ("0514".equals(contenttype)) {
						printStr = contenttype + SocketConn.StrText(myID, 20) + guid + "," + members;
					}
					if ("0410".equals(contenttype) || "0510".equals(contenttype) || "0414".equals(contenttype)
							|| "0514".equals(contenttype)) {
						// The remark is the frame with its first '0' replaced by '1', then
						// URI-encoded. "0410..." becomes "1410...", which is the type parseContent
						// handles as a received group video start.
						BllHttpGet.sendIMUrl("Chat/SendGroupVideoMessage?userid=" + myID + "&arrayIds=" + members
								+ "&type=0315&remark=" + Uri.encode(printStr.replaceFirst("0", "1")));
					} else if ("0412".equals(contenttype) || "0413".equals(contenttype) || "0512".equals(contenttype)
							|| "0513".equals(contenttype)) {
						BllHttpGet.sendIMUrl("Chat/SendGroupVideoMessage?userid=" + myID + "&arrayIds=" + members
								+ "&type=0316&remark=" + Uri.encode(printStr.replaceFirst("0", "1")));
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return sendVideoMultChatMessage(contenttype, myID, toID, multID, content, members, guid);
	}

	/**
	 * 视频多人聊天请求 创建者 邀请 挂断 接受
	 */
	public static SendMessageResult sendVideoMultChatMessage(String contenttype, String myID, String toID,
			final String multID, String content, final String members, String guid) {
		// Frame layouts match the offsets parseContent reads. Group variants 0410 to 0414 carry
		// the sender and group (20 wide each), the guid, then the members, and the all-member
		// variants 0510 to 0514 leave out the group field. A 1410 frame is read with the sender at
		// 4, group at 24, a 32-character guid at 44 and members from 76 (4+20+20+32). A 1510 frame
		// has the guid at 24 and members from 56.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			if (socket != null && socket.isConnected() && !socket.isOutputShutdown()) {
				String printStr = "";
				if ("0410".equals(contenttype) || "0411".equals(contenttype) || "0412".equals(contenttype)
						|| "0413".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(multID, 20) + guid
							+ members;
				} else if ("0510".equals(contenttype) || "0511".equals(contenttype) || "0512".equals(contenttype)
						|| "0513".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + guid + members;
				} else if ("0414".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(multID, 20) + guid + ","
							+ members;
				} else if ("0514".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + guid + "," + members;
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 音频多人聊天发送消息
	 */
	public static SendMessageResult sendAudioMultChatMessage(String contenttype, String myID, String toID,
			final String multID, String content, final String members, String guid) {
		// Multi-person voice frames with the same layouts as the video ones. "0450" to "0453",
		// "0459" and "0454" carry the group field, and "0550" to "0553" and "0554" leave it out.
		// Only 0454 and 0554 put a comma before the members, and the socket is checked inline with
		// no reconnect.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			if (socket != null && socket.isConnected() && !socket.isOutputShutdown()) {
				String printStr = "";
				if ("0450".equals(contenttype) || "0451".equals(contenttype) || "0452".equals(contenttype)
						|| "0453".equals(contenttype) || "0459".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(multID, 20) + guid
							+ members;
				} else if ("0550".equals(contenttype) || "0551".equals(contenttype) || "0552".equals(contenttype)
						|| "0553".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + guid + members;
				} else if ("0454".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(multID, 20) + guid + ","
							+ members;
				} else if ("0554".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + guid + "," + members;
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 */
	public static SendMessageResult sendAssistantMessage(String contenttype, String myID, String toID, String content,
			String size) {
		// Like sendMessage, but writes nothing to SQLite: no local row before sending and no token
		// swap afterwards. Text-like types (0100, 0107, 0315, 0316, 0355, 0356) are registered as
		// they are, and image, voice, video, file and location are uploaded first. For these types
		// the type-aware socket check starts a reconnect when the connection is down.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		try {
			if (isEffectiveSocket(contenttype)) {
				String printStr = "";
				if ("0100".equals(contenttype) || "0107".equals(contenttype) || "0356".equals(contenttype)
						|| "0355".equals(contenttype) || "0316".equals(contenttype) || "0315".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, content, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0103".equals(contenttype)) {
					String[] localUrl = content.split(",");
					String compressUrl = localUrl[0];
					String originalUrl = "";
					if (localUrl.length > 1) {
						originalUrl = localUrl[1];
					}
					String resultCompressUrl = BllHttpPost.sendIMPicture(compressUrl);
					String resultoriginalUrl = "";
					if (!TextUtils.isEmpty(originalUrl)) {
						resultoriginalUrl = BllHttpPost.sendIMPicture(originalUrl);
					}
					boolean isHasOriginalResult = true;
					if (!TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(resultoriginalUrl)) {
						isHasOriginalResult = false;
					}
					if (!TextUtils.isEmpty(resultCompressUrl) && isHasOriginalResult) {
						String sendResult = BllHttpGet.sendIMMessagePost(contenttype, myID, toID, resultCompressUrl,
								size, resultoriginalUrl);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultCompressUrl);
								sendMessageResult.setServerOriginalUrl(resultoriginalUrl);
							}
						}
					}
				} else if ("0101".equals(contenttype) || "0108".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0102".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0104".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0106".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 发送消息 type(消息类型) myID(我的ID) toID(对方ID或群ID) content(消息内容) size(大小)
	 */
	public static SendMessageResult sendMessage(String contenttype, String myID, String toID, String content,
			String size, String sqlToken) {
		// Main one-to-one send, which also writes the connection control frames. A local row is
		// inserted first unless sqlToken names one; control types get none, since insertSqlite
		// returns "" for them. With a usable socket, "0000" writes the sender and login token,
		// "0999" and "0900" write the bare type, and text-like types register their content over
		// HTTP. Media types upload and then register, the call types write ids with or without
		// content, and unlisted types write nothing.
		SendMessageResult sendMessageResult = new SendMessageResult();
		boolean result = false;
		String localtoken = sqlToken;
		try {
			if (TextUtils.isEmpty(localtoken)) {
				localtoken = insertSqlite(contenttype, myID, toID, content, size, false);
			}
			sendMessageResult.setLocalToken(localtoken);
			// The type-aware check makes heartbeat, login and closing frames fail quietly instead
			// of starting another init.
			if (isEffectiveSocket(contenttype)) {
				String printStr = "";
				if ("0000".equals(contenttype)) {
					printStr = contenttype + SocketConn.StrText(myID, 20) + AccountManager.getLoginUser().getLoginToken();
				} else if ("0999".equals(contenttype)) {// 心跳包
					printStr = contenttype;
				} else if ("0100".equals(contenttype) || "0107".equals(contenttype) || "0356".equals(contenttype)
						|| "0355".equals(contenttype) || "0316".equals(contenttype) || "0315".equals(contenttype)) {
					String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, content, size);
					if (!TextUtils.isEmpty(sendResult)) {
						JSONObject jsonObject = new JSONObject(sendResult);
						String token = jsonObject.getString("token");
						String serDate = jsonObject.getString("serDate");
						long timeStamp = jsonObject.getLong("TimeStmp");
						result = jsonObject.getBoolean("flag");
						if ("DELETE".equals(token)) {
							sendMessageResult.setResult(token);
						} else {
							sqliteUtil.updateMessage(localtoken, token, "", serDate, timeStamp);
							printStr = SocketConn.getSendString(myID, toID, token);
							sendMessageResult.setServerToken(token);
							sendMessageResult.setSerDate(serDate);
							sendMessageResult.setTimeStamp(timeStamp);
						}
					}
				} else if ("0103".equals(contenttype)) {
					String[] localUrl = content.split(",");
					String compressUrl = localUrl[0];
					String originalUrl = "";
					if (localUrl.length > 1) {
						originalUrl = localUrl[1];
					}
					String resultCompressUrl = BllHttpPost.sendIMPicture(compressUrl);
					String resultoriginalUrl = "";
					if (!TextUtils.isEmpty(originalUrl)) {
						resultoriginalUrl = BllHttpPost.sendIMPicture(originalUrl);
					}
					boolean isHasOriginalResult = true;
					if (!TextUtils.isEmpty(originalUrl) && TextUtils.isEmpty(resultoriginalUrl)) {
						isHasOriginalResult = false;
					}
					if (!TextUtils.isEmpty(resultCompressUrl) && isHasOriginalResult) {
						String sendResult = BllHttpGet.sendIMMessagePost(contenttype, myID, toID, resultCompressUrl,
								size, resultoriginalUrl);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								sqliteUtil.updateMessage(localtoken, token,
										resultCompressUrl + "," + resultoriginalUrl, serDate, timeStamp);
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultCompressUrl);
								sendMessageResult.setServerOriginalUrl(resultoriginalUrl);
							}
						}
					}
				} else if ("0101".equals(contenttype) || "0108".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0102".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0104".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0106".equals(contenttype)) {
					String resultUrl = BllHttpPost.sendIMPicture(content);
					if (!TextUtils.isEmpty(resultUrl)) {
						String sendResult = BllHttpGet.sendIMMessage(contenttype, myID, toID, resultUrl, size);
						if (!TextUtils.isEmpty(sendResult)) {
							JSONObject jsonObject = new JSONObject(sendResult);
							String token = jsonObject.getString("token");
							String serDate = jsonObject.getString("serDate");
							long timeStamp = jsonObject.getLong("TimeStmp");
							result = jsonObject.getBoolean("flag");
							if ("DELETE".equals(token)) {
								sendMessageResult.setResult(token);
							} else {
								sqliteUtil.updateMessage(localtoken, token, resultUrl, serDate, timeStamp);
								printStr = SocketConn.getSendString(myID, toID, token);
								sendMessageResult.setServerToken(token);
								sendMessageResult.setSerDate(serDate);
								sendMessageResult.setTimeStamp(timeStamp);
								sendMessageResult.setServerUrl(resultUrl);
							}
						}
					}
				} else if ("0900".equals(contenttype)) {// 退出登陆
					printStr = contenttype;
				} else if ("0110".equals(contenttype)) {// webrtc视频聊天首次发起请求
					// "0110", "0111" and "0112" carry only the two ids. "0199" and "0120" append
					// the content after them.
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20);
				} else if ("0111".equals(contenttype)) {
					// 挂断
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20);
				} else if ("0112".equals(contenttype)) {
					// 拒绝
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20);
				} else if ("0199".equals(contenttype)) {
					// webrtc视频聊天消息
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				} else if ("0120".equals(contenttype)) {
					// webrtc视频聊天消息
					printStr = contenttype + SocketConn.StrText(myID, 20) + SocketConn.StrText(toID, 20) + content;
				}
				if (!TextUtils.isEmpty(printStr)) {
					out.print("\u307c\u2228" + printStr);
					out.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessageResult.setSuccess(result);
		return sendMessageResult;
	}

	/**
	 * 解析socket返回的信息 content(socket返回的未处理过的字符串)
	 */
	public static void parseContent(String content) {
		// Splits a raw chunk into frames and handles each by its four-character type. The first
		// marker is removed and the rest split on the marker, so "M1999M1100..." (M being the
		// marker) yields "1999" and "1100...". A chunk without any marker, as dealOffLineVideoPush
		// passes, is handled as one frame. An exception stops the remaining frames of the chunk.
		try {
			String contenttype = "";
			if (content.contains("\u307c\u2228")) {
				contenttype = content.replaceFirst("\u307c\u2228", "");
			} else {
				contenttype = content;
			}
			String[] s1s = contenttype.split("\u307c\u2228");
			int s1length = s1s.length;
			for (int i = 0; i < s1length; i++) {
				String stempString = s1s[i];
				// "0000" frames are accepted with no action.
				if (stempString.startsWith("0000")) {
					// 登陆成功

				} else if (stempString.startsWith("1001")) {// 被踢下线
					// On "1001", the login is dropped through BaseActivity.kickOut only when
					// isRunning is false. In both cases both services are stopped, and if this
					// service is running its onDestroy sends "0900" and closes the socket.
					if (!isRunning) {
						BaseActivity.kickOut(context);
					}
					Intent serviceIntent = new Intent(context, PushService.class);
					context.stopService(serviceIntent);

					Intent pushIntent = new Intent(context, Service2.class);
					context.stopService(pushIntent);
				} else if (stempString.startsWith("1999")) {// 心跳包
					// A "1999" answer resets the heartbeat counter, so the timer keeps sending
					// beats instead of reconnecting.
					heartConnectCount = 0;
				} else if (stempString.startsWith("1100")) {// 单聊消息
					// While running, the cached conversation list is emptied for each "1100"
					// frame, so combinList rebuilds it from the messages fetched for this frame.
					if (isRunning) {
						customServiceIMInfos = new ArrayList<>();
					}
					parseMessage(stempString, "1100");
				} else if (stempString.startsWith("1110")) {// 添加好友
					// The requester id sits at offset 4 for 20 characters. Its profile is fetched
					// over HTTP, and if that fails the notification shows an empty name.
					String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
					showAddFriendNotify(getLoginUserByID(fromID));
				} else if (stempString.startsWith("1800")) {// 公告
					// The id for the detail request is read at offset 56 for 20 characters. The
					// notification shows the returned title, and an empty response shows nothing.
					String fromID = SocketConn.TimeStartsubstring(stempString, 56, 20);
					String result = BllHttpGet.sendIMUrl("Home/DetailGonggao?gid=" + fromID);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						showNoticeNotify(jsonObject.getString("title"));
					}
				} else if (stempString.startsWith("1111")) {// 播放提示音
					// Only plays the default notification sound; no notification is posted.
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(context, notification);
					r.play();
				} else if (!stempString.startsWith("1112")) {// 1112 不处理
						// "9999" reconnects at once and returns, so frames after it in the same
						// chunk are not handled.
						if (stempString.startsWith("9999")) {
							init();
							return;
						}
						if (stempString.startsWith("1200")) {// 群消息
							parseMessage(stempString, "1200");
						} else if (stempString.startsWith("1210")) {// 退群 或者 加群
							GroupStatic.isNeedRefresh = true;
						} else if (stempString.startsWith("1211")) {// 解散 删除群
							// The group id at offset 24 is used to delete all its local messages
							// before the group list is flagged for refresh.
							String fromID = SocketConn.TimeStartsubstring(stempString, 24, 20);
							sqliteUtil.deleteALLMessageByID(fromID, true);
							GroupStatic.isNeedRefresh = true;
						} else if (stempString.startsWith("1310")) {// 呼叫对方(收到)
							// The caller id at offset 4 goes to dealVideoRequest for "1310" and to
							// dealAudioRequest for "1350".
							dealVideoRequest(SocketConn.TimeStartsubstring(stempString, 4, 20));
						} else if (stempString.startsWith("1350")) {// 呼叫对方(收到)
							dealAudioRequest(SocketConn.TimeStartsubstring(stempString, 4, 20));
						} else if (stempString.startsWith("1410")) {// 视频多人聊天发起创建者(收到)
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String groupid = SocketConn.TimeStartsubstring(stempString, 24, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 76, stempString.length() - 76);
							dealMultVideoRequest(fromID, groupid, ids, Guid);
						} else if (stempString.startsWith("1414")) {// 视频多人聊天发起邀请（收到）
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String groupid = SocketConn.TimeStartsubstring(stempString, 24, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 76, stempString.length() - 76);
							// For invite frames, the inviter's id is added to the member list
							// passed on. Creator frames pass the list as received.
							ids += "," + fromID;
							dealMultVideoRequest(fromID, groupid, ids, Guid);
						} else if (stempString.startsWith("1450")) {// 音频多人聊天发起创建者(收到)
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String groupid = SocketConn.TimeStartsubstring(stempString, 24, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 76, stempString.length() - 76);
							dealMultAudioRequest(fromID, groupid, ids, Guid);
						} else if (stempString.startsWith("1454")) {// 音频多人聊天发起邀请（收到）
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String groupid = SocketConn.TimeStartsubstring(stempString, 24, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 76, stempString.length() - 76);
							ids += "," + fromID;
							dealMultAudioRequest(fromID, groupid, ids, Guid);
						} else if (stempString.startsWith("1510")) {// 视频全体多人聊天发起创建者(收到)
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 56, stempString.length() - 56);
							dealAllMultVideoRequest(fromID, ids, Guid);
						} else if (stempString.startsWith("1514")) {// 视频全体多人聊天发起邀请（收到）
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 56, stempString.length() - 56);
							ids += "," + fromID;
							dealAllMultVideoRequest(fromID, ids, Guid);
						} else if (stempString.startsWith("1550")) {// 音频全体多人聊天发起创建者(收到)
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 56, stempString.length() - 56);
							dealAllMultAudioRequest(fromID, ids, Guid);
						} else if (stempString.startsWith("1554")) {// 音频全体多人聊天发起邀请（收到）
							String fromID = SocketConn.TimeStartsubstring(stempString, 4, 20);
							String Guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
							String ids = SocketConn.TimeStartsubstring(stempString, 56, stempString.length() - 56);
							ids += "," + fromID;
							dealAllMultAudioRequest(fromID, ids, Guid);
						} else if (stempString.startsWith("1850")) {// OA通知
							// "1850" carries a 10-character title at offset 24 and the text from
							// offset 34 to the end.
							String title = SocketConn.TimeStartsubstring(stempString, 24, 10);
							String contentOA = SocketConn.TimeStartsubstring(stempString, 34, stempString.length() - 34);
							showOANotify(title, contentOA);
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while any of the twelve listed call-related activities exists, whether a request screen
	 * or an active call. Each incoming-call handler uses it to send an automatic reply instead of
	 * opening a screen.
	 */
	private static boolean isAlreadyCommunicate() {
		return BaseActivity.isExistActivity(MultDealVideoRequestActivity.class)
				|| BaseActivity.isExistActivity(MultVidoeChatActivity.class)
				|| BaseActivity.isExistActivity(SingleDealVideoRequestActivity.class)
				|| BaseActivity.isExistActivity(SingleVidoeChatActivity.class)
				|| BaseActivity.isExistActivity(MultDealAudioRequestActivity.class)
				|| BaseActivity.isExistActivity(MultAudioChatActivity.class)
				|| BaseActivity.isExistActivity(SingleDealAudioRequestActivity.class)
				|| BaseActivity.isExistActivity(SingleAudioChatActivity.class)
				|| BaseActivity.isExistActivity(MultAllVideoChatActivity.class)
				|| BaseActivity.isExistActivity(MultAllDealVideoRequestActivity.class)
				|| BaseActivity.isExistActivity(MultAllAudioChatActivity.class)
				|| BaseActivity.isExistActivity(MultAllDealAudioRequestActivity.class);
	}

	/**
	 * 视频发起页面
	 * 
	 * @param fromID
	 */
	public static void dealVideoRequest(String fromID) {
		// With another call screen open, it reports code "0312" for the caller through
		// CustomServiceStatic.sendMessageResult. Otherwise it resolves the caller from the friend
		// cache, then over HTTP, and hands it to SingleDealVideoRequestActivity through its static
		// field. It then opens SingleVidoeChatActivity directly with isSendVideo false, and does
		// nothing if the caller cannot be resolved.
		try {
			if (isAlreadyCommunicate()) {
				CustomServiceStatic.sendMessageResult(10, "0312", AccountManager.getLoginUser().getID(), fromID, null,
						false);
			} else {
				LoginUser loginUser = FriendStatic.getFriendUser(fromID);
				if (loginUser == null) {
					loginUser = getLoginUserByID(fromID);
				}
				if (loginUser != null) {
					SingleDealVideoRequestActivity.loginUser = loginUser;
					// 接受通话
					Intent intent = new Intent(context, SingleVidoeChatActivity.class);
					// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isSendVideo", false);
					intent.putExtra("toUserId", SingleDealVideoRequestActivity.loginUser.getID());
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 语音发起页面
	 * 
	 * @param fromID
	 */
	public static void dealAudioRequest(String fromID) {
		try {
			if (isAlreadyCommunicate()) {
				CustomServiceStatic.sendMessageResult(11, "0352", AccountManager.getLoginUser().getID(), fromID, null,
						false);
			} else {
				LoginUser loginUser = FriendStatic.getFriendUser(fromID);
				if (loginUser == null) {
					loginUser = getLoginUserByID(fromID);
					// Unlike the video path, a caller fetched over HTTP is also added to the
					// friend cache here.
					FriendStatic.addFriendUser(loginUser);
				}
				if (loginUser != null) {
					SingleDealAudioRequestActivity.loginUser = loginUser;
					// 接受通话
					Intent intent = new Intent(context, SingleAudioChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FLAG_ACTIVITY_NO_USER_ACTION marks the launch as not caused by the user, so
					// the activity being covered does not get onUserLeaveHint.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("isSendVideo", false);
					intent.putExtra("toUserId", SingleDealAudioRequestActivity.loginUser.getID());
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 音频多人聊天被邀请
	 * 
	 * @param fromID
	 */
	private static void dealMultAudioRequest(String fromID, String groupid, String ids, String guid) {
		// With another call screen open, it replies "0452" for this group, guid and member list
		// without opening anything. Otherwise it needs both the inviter and the group, each taken
		// from its cache or fetched over HTTP. The guid and member ids go into static fields of
		// MultAudioChatActivity, which is opened with the group id.
		try {
			if (isAlreadyCommunicate()) {
				sendAudioMultChatMessage("0452", AccountManager.getLoginUser().getID(), "", groupid, "", ids, guid);
			} else {
				LoginUser loginUser = FriendStatic.getFriendUser(fromID);
				if (loginUser == null) {
					loginUser = getLoginUserByID(fromID);
				}
				GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(groupid);
				if (groupBaseInfo == null) {
					groupBaseInfo = getGroupBaseInfoByID(groupid);
				}
				if (loginUser != null && groupBaseInfo != null) {
					// 接受通话
					MultAudioChatActivity.Guid = guid;
					MultAudioChatActivity.memberIDs = ids;
					MultDealAudioRequestActivity.loginUser = loginUser;
					Intent intent = new Intent(context, MultAudioChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("isSendVideo", false);
					intent.putExtra("multID", groupid);
					context.startActivity(intent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全体音频多人被邀请
	 * 
	 * @param fromID
	 * @param ids
	 * @param guid
	 */
	public static void dealAllMultAudioRequest(String fromID, String ids, String guid) {
		// All-member voice invite. While busy it replies "0552" with the guid and members.
		// Otherwise only the inviter must be resolved, and the inviter's id is passed as toUserId.
		try {
			if (isAlreadyCommunicate()) {
				sendAudioMultChatMessage("0552", AccountManager.getLoginUser().getID(), "", "", "", ids, guid);
			} else {
				LoginUser loginUser = FriendStatic.getFriendUser(fromID);
				if (loginUser == null) {
					loginUser = getLoginUserByID(fromID);
				}
				if (loginUser != null) {
					// 接受通话
					MultAllAudioChatActivity.Guid = guid;
					MultAllAudioChatActivity.memberIDs = ids;
					MultAllDealAudioRequestActivity.loginUser = loginUser;
					Intent intent = new Intent(context, MultAllAudioChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("isSendVideo", false);
					intent.putExtra("toUserId", fromID);
					context.startActivity(intent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 视频多人被邀请
	 * 
	 * @param fromID
	 * @param ids
	 * @param guid
	 */
	private static void dealMultVideoRequest(String fromID, String groupid, String ids, String guid) {
		// Group video invite. While busy it replies "0412". A group fetched over HTTP is added to
		// the GroupStatic cache, and the call opens only when both inviter and group resolve.
		try {
			if (isAlreadyCommunicate()) {
				sendVideoMultChatMessage("0412", AccountManager.getLoginUser().getID(), "", groupid, "", ids, guid);
			} else {
				LoginUser loginUser = FriendStatic.getFriendUser(fromID);
				if (loginUser == null) {
					loginUser = getLoginUserByID(fromID);
				}
				GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(groupid);
				if (groupBaseInfo == null) {
					groupBaseInfo = getGroupBaseInfoByID(groupid);
					GroupStatic.addGroupBaseInfo(groupBaseInfo);
				}
				if (loginUser != null && groupBaseInfo != null) {
					// 接受通话
					MultVidoeChatActivity.Guid = guid;
					MultVidoeChatActivity.memberIDs = ids;
					MultDealVideoRequestActivity.loginUser = loginUser;
					Intent intent = new Intent(context, MultVidoeChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("isSendVideo", false);
					intent.putExtra("multID", groupid);
					context.startActivity(intent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 视频全体多人被邀请
	 * 
	 * @param fromID
	 * @param ids
	 * @param guid
	 */
	private static void dealAllMultVideoRequest(String fromID, String ids, String guid) {
		// All-member video invite. While busy it replies "0512". Otherwise only the inviter must
		// resolve, and the screen opens with just the guid and member ids in static fields.
		try {
			if (isAlreadyCommunicate()) {
				sendVideoMultChatMessage("0512", AccountManager.getLoginUser().getID(), "", "", "", ids, guid);
			} else {
				LoginUser loginUser = FriendStatic.getFriendUser(fromID);
				if (loginUser == null) {
					loginUser = getLoginUserByID(fromID);
				}
				if (loginUser != null) {
					// 接受通话
					MultAllVideoChatActivity.Guid = guid;
					MultAllVideoChatActivity.memberIDs = ids;
					MultAllDealVideoRequestActivity.loginUser = loginUser;
					Intent intent = new Intent(context, MultAllVideoChatActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("isSendVideo", false);
					context.startActivity(intent);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过ID从网络上获取对应用户的信息
	 * 
	 * @param id
	 */
	public static LoginUser getLoginUserByID(String id) {
		// Fetches a user profile by id. It returns null when the response is empty or has no
		// "options". Most fields use getString or getInt, which throw on a missing key; in that
		// case the object already created is returned with only the fields set before the failure.
		// Display and IsVIP use optInt and default to 0.
		LoginUser loginUser = null;
		try {
			String result = BllHttpGet
					.sendIMUrl("Admin/GetInfo?userid=" + id + "&uuid=" + AccountManager.getLoginUser().getID());
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				if (!jsonObject.isNull("options")) {
					JSONObject stemp = jsonObject.getJSONObject("options");

					loginUser = new LoginUser();
					loginUser.setGender(stemp.getInt("Gender"));
					loginUser.setHeadImg(stemp.getString("HeadImg"));
					loginUser.setID(stemp.getString("ID"));
					loginUser.setLoginName(stemp.getString("Account"));
					loginUser.setNickName(stemp.getString("NickName"));
					loginUser.setRemark(stemp.getString("Remark"));
					loginUser.setSignature(stemp.getString("Signature"));
					loginUser.setDisplay(stemp.optInt("Display"));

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
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginUser;
	}

	/**
	 * 通过ID从网络上获取对应的群信息
	 * 
	 * @param groupid
	 */
	public static GroupBaseInfo getGroupBaseInfoByID(String groupid) {
		// Fetches a group with its member list. It returns null for an empty response or a false
		// flag. Each entry under "options" overwrites the previous one, so the last entry is
		// returned, and gtype and gState are set only when present and non-null.
		GroupBaseInfo groupBaseInfo = null;
		try {
			String result = BllHttpGet.sendIMUrl(
					"Chat/GetGroupMemberList?groupid=" + groupid + "&userid=" + AccountManager.getLoginUser().getID());
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				boolean falg = jsonObject.getBoolean("flag");
				if (falg) {
					JSONArray jsonArray = jsonObject.getJSONArray("options");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject stemp = jsonArray.getJSONObject(i).getJSONObject("_groupinfo");
						groupBaseInfo = new GroupBaseInfo();
						groupBaseInfo.setGroupMainID(stemp.getString("T_User_id"));
						groupBaseInfo.setGroupNum(stemp.getString("login"));
						groupBaseInfo.setId(stemp.getString("id"));
						groupBaseInfo.setMaxPeople(stemp.getInt("maxPeople"));
						groupBaseInfo.setNickName(stemp.getString("nickname"));
						groupBaseInfo.setRemark(stemp.getString("remark"));
						groupBaseInfo.setServerHeadImg(stemp.getString("headimg"));
						groupBaseInfo.setSignature(stemp.getString("signature"));
						if (stemp.has("gtype") && !stemp.isNull("gtype")) {
							groupBaseInfo.setGtype(stemp.getInt("gtype"));
						}
						if (stemp.has("gState") && !stemp.isNull("gState")) {
							groupBaseInfo.setNotDisturb(stemp.getBoolean("gState"));
						}

						List<LoginUser> members = new ArrayList<>();
						JSONArray memberJsonArray = jsonArray.getJSONObject(i).getJSONArray("loguserList");
						for (int j = 0; j < memberJsonArray.length(); j++) {
							JSONObject memberJsonObject = memberJsonArray.getJSONObject(j);

							LoginUser loginUser = new LoginUser();
							loginUser.setGender(memberJsonObject.getInt("Gender"));
							loginUser.setHeadImg(memberJsonObject.getString("HeadImg"));
							loginUser.setID(memberJsonObject.getString("ID"));
							loginUser.setLoginName(memberJsonObject.getString("Account"));
							loginUser.setLoginToken(memberJsonObject.getString("Token"));
							loginUser.setNickName(memberJsonObject.getString("NickName"));
							loginUser.setRemark(memberJsonObject.getString("Remark"));
							loginUser.setDisplay(memberJsonObject.optInt("Display"));
							loginUser.setSignature(memberJsonObject.getString("Signature"));
							loginUser.setVIP(memberJsonObject.optInt("IsVIP"));
							members.add(loginUser);
						}
						groupBaseInfo.setMemberUsers(members);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupBaseInfo;
	}

	/**
	 * 解析socket返回的消息
	 * 
	 * @param content
	 *            接收的未解析的字符串
	 * @param type
	 *            消息类型("1200" 为群消息)
	 */
	@SuppressLint("SimpleDateFormat")
	private static void parseMessage(String content, String type) {
		// Handles a "1100" or "1200" frame. The sender, receiver and token are read at offsets 4,
		// 24 and 44 with lengths 20, 20 and 32, and an empty token ends here. An unknown sender or
		// group is fetched, cached and flagged for refresh. The message list is then fetched over
		// HTTP, by token for single chat and by group and user for group chat, and each entry goes
		// through combinList.
		try {
			String fromID, toID, token;
			fromID = SocketConn.TimeStartsubstring(content, 4, 20);
			toID = SocketConn.TimeStartsubstring(content, 24, 20);
			token = SocketConn.TimeStartsubstring(content, 44, 32);
			if (!TextUtils.isEmpty(token)) {
				boolean isGroup = false;
				if (type.equals("1200")) {
					isGroup = true;
				}
				if (!isGroup) {
					if (!FriendStatic.isFriend(fromID)) {
						FriendStatic.isNeedRefresh = true;

						LoginUser loginUser = getLoginUserByID(fromID);
						if (loginUser != null) {
							FriendStatic.getFriendUsers().add(loginUser);
						}
					}
				} else {
					if (GroupStatic.getGroupBaseInfo(toID) == null) {
						GroupStatic.isNeedRefresh = true;

						GroupBaseInfo groupBaseInfo = getGroupBaseInfoByID(toID);
						if (groupBaseInfo != null) {
							GroupStatic.getGroupBaseInfos().add(groupBaseInfo);
						}
					}
				}
				boolean isGroupChat = false;
				if (type.equals("1200")) {
					isGroupChat = true;
				}
				boolean isMySelf = false;
				// isour tells the server whether this user sent the message, and isUp carries the
				// inverse of isRunning.
				if (fromID.equals(AccountManager.getLoginUser().getID())) {
					isMySelf = true;
				}
				String result = "";
				if (isGroupChat) {
					result = BllHttpGet.sendIMUrl("Chat/GetGroupLyByUidAndGid?gid=" + toID + "&uid="
							+ AccountManager.getLoginUser().getID() + "&isUp=" + !isRunning + "&isour=" + isMySelf);
				} else {
					result = BllHttpGet.sendIMUrl("Chat/GetLeaveMessageListByToken?token=" + token + "&isUp=" + !isRunning
							+ "&isour=" + isMySelf);
				}
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("options");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject stemp = jsonArray.getJSONObject(i);
						combinList(stemp, isGroupChat);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将服务器返回的json解析 显示通知栏
	 * 
	 * @param jsonObject
	 * @param isGroup
	 */
	private static void combinList(JSONObject jsonObject, boolean isGroup) {
		// Turns one server message into a CustomServiceChatInfo and files it under its
		// conversation. For group chat the conversation id is the group id. For single chat it is
		// FriendID, or UserID when FriendID is this user, so this user's own messages land under
		// the peer. What happens next depends on isRunning: the message is either stored and
		// announced or only announced.
		try {
			String fromid = jsonObject.getString("FriendID");
			String userid = jsonObject.getString("UserID");
			String contenttype = jsonObject.getString("Type");
			String content_chat = jsonObject.getString("StrText");
			String size_chat = jsonObject.getString("Length");
			String date_chat = jsonObject.getString("ServerDate");
			String serviceOriginalUrl = "";
			if (jsonObject.has("yuantu")) {
				serviceOriginalUrl = jsonObject.getString("yuantu");
			}
			long timeStamp = jsonObject.getLong("TimeStmp");
			String remark = jsonObject.optString("Remark");

			boolean isMySelf = false;

			if (isGroup) {
				if (userid.equals(AccountManager.getLoginUser().getID())) {
					isMySelf = true;
				}
			} else {
				if (fromid.equals(AccountManager.getLoginUser().getID())) {
					isMySelf = true;
					fromid = userid;
				}
			}

			// Finds the existing conversation by id and kind. fromid must be numeric, or
			// Integer.valueOf throws and the message is dropped.
			int index = -1;
			for (int i = 0; i < customServiceIMInfos.size(); i++) {
				CustomServicePersonInfo stemp = customServiceIMInfos.get(i);
				if (stemp.isTheSameObject(Integer.valueOf(fromid), isGroup)) {
					index = i;
					break;
				}
			}

			CustomServicePersonInfo stemp;
			// Moves the conversation to the front: with [A, B, C], a message for C gives [C, A,
			// B], and a new conversation D gives [D, A, B, C].
			if (index >= 0) {
				stemp = customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			} else {
				stemp = new CustomServicePersonInfo(isGroup);
			}
			if (customServiceIMInfos.size() > 0) {
				customServiceIMInfos.add(0, stemp);
			} else {
				customServiceIMInfos.add(stemp);
			}
			// The header name, avatar and, for groups, the do-not-disturb flag are copied from the
			// group or friend cache when present there.
			if (isGroup) {
				GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(fromid);
				if (groupBaseInfo != null) {
					stemp.setNotDisturb(groupBaseInfo.isNotDisturb());
					stemp.setLocalHeadphoto(groupBaseInfo.getLocalHeadImg());
					stemp.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
					stemp.setNickName(groupBaseInfo.getNickName());
				}
			} else {
				LoginUser friendUser = FriendStatic.getFriendUser(fromid);
				if (friendUser != null) {
					stemp.setLocalHeadphoto(friendUser.getLocalHeadImg());
					stemp.setServiceHeadphoto(friendUser.getServiceHeadImg());
					stemp.setNickName(friendUser.getNickName());
				}
			}

			stemp.setUserId(Integer.valueOf(fromid));
			List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
			// A conversation created here has no list yet. The list is set back on the
			// conversation further down.
			if (chatInfos == null) {
				chatInfos = new ArrayList<>();
			}

			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			// Same type mapping as insertSqlite, but the payloads are server URLs, and the
			// call-record types also keep Length as the file size. An unlisted type sets no type
			// or payload.
			if (contenttype.equals("5000")) {
				chatInfo.setMes_Type(9);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("5001")) {
				chatInfo.setMes_Type(10);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("5002")) {
				chatInfo.setMes_Type(11);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("0105")) {
				chatInfo.setMes_Type(6);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("0100")) {
				chatInfo.setMes_Type(1);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("0315")) {
				chatInfo.setMes_Type(100);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0316")) {
				chatInfo.setMes_Type(101);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0355")) {
				chatInfo.setMes_Type(102);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0356")) {
				chatInfo.setMes_Type(103);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0103")) {
				chatInfo.setMes_Type(2);
				chatInfo.setServiceImageURL(content_chat);
				chatInfo.setServiceImageOriginalURL(serviceOriginalUrl);
			} else if (contenttype.equals("0101")) {
				chatInfo.setMes_Type(3);
				chatInfo.setServiceVoiceUrl(content_chat);
				chatInfo.setVoiceTime(Integer.valueOf(size_chat));
			} else if (contenttype.equals("0108")) {
				chatInfo.setMes_Type(31);
				chatInfo.setServiceVoiceUrl(content_chat);
				chatInfo.setVoiceTime(Integer.valueOf(size_chat));
			} else if (contenttype.equals("0104")) {
				chatInfo.setMes_Type(4);
				chatInfo.setServiceFileUrl(content_chat);
				chatInfo.setFileParamFromUrl(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0102")) {
				chatInfo.setMes_Type(5);
				chatInfo.setServiceVideoUrl(content_chat);
			} else if (contenttype.equals("0106")) {
				chatInfo.setMes_Type(7);
				chatInfo.setServiceLocationUrl(content_chat);
				String[] strings = size_chat.split(",");
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if (strings.length > 3) {
					chatInfo.setLocationAddress(strings[3]);
				}
			} else if (contenttype.equals("0107")) {
				chatInfo.setMes_Type(8);
				chatInfo.setContent(content_chat);
				chatInfo.setWebShareTitle(size_chat);
			}

			if (isGroup) {
				chatInfo.setFromid(userid);
			} else {
				chatInfo.setFromid(fromid);
			}
			chatInfo.setMes_Date(date_chat);
			chatInfo.setTimeStamp(timeStamp);

			chatInfo.setMySelf(isMySelf);
			// Own messages get send type 3 and are marked read. Others are unread and raise the
			// conversation's unread count.
			if (isMySelf) {
				chatInfo.setSendType(3);
				chatInfo.setRead(true);
			} else {
				chatInfo.setRead(false);
				stemp.addNoReadMessageCount();
			}

			if (isGroup && fromid.equals(AccountManager.getLoginUser().getID())) {
				chatInfo.setMySelf(true);
				chatInfo.setFromid(AccountManager.getLoginUser().getID());
			}

			// In group chat the avatar comes from the sending member in the cached group. In
			// single chat it comes from the conversation header.
			if (isGroup) {
				GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(fromid);
				if (groupBaseInfo != null) {
					LoginUser loginUser = groupBaseInfo.getMemberUserFromID(userid);
					if (loginUser != null) {
						chatInfo.setLocalHeadphoto(loginUser.getLocalHeadImg());
						chatInfo.setServiceHeadphoto(loginUser.getServiceHeadImg());
					}
				}
			} else {
				chatInfo.setLocalHeadphoto(stemp.getLocalHeadphoto());
				chatInfo.setServiceHeadphoto(stemp.getServiceHeadphoto());
			}
			chatInfo.setToken(jsonObject.getString("Token"));
			chatInfo.setRemark(remark);
			chatInfos.add(chatInfo);

			stemp.setChatInfos(chatInfos);
			stemp.setChatInfo(chatInfo);

			// When not running, the message is written to SQLite. If the insert reports false, the
			// message is taken back out of the list and the unread count lowered, so memory
			// matches the database. The badge is then recounted, the list published to
			// CustomServiceStatic, and showMainNotify called.
			if (!isRunning) {
				boolean ishasReadToDatabase = sqliteUtil.insertMessage(stemp);
				if (!ishasReadToDatabase) {
					chatInfos.remove(chatInfo);
					stemp.reduceNoReadMessageCount();
				}
				showBadge(0, null);
				CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
				showMainNotify(stemp);
			} else {
				// While running, no notification is shown when the screen is on and this
				// conversation equals userID, or while the friend or group list awaits a refresh.
				if (MainActivity.isScreenOn && fromid.equals(userID)) {
					// 不显示通知
				} else {
					if (!FriendStatic.isNeedRefresh && !GroupStatic.isNeedRefresh) {
						showNotify(stemp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The badge value is the database's unread total plus addCount. showNotify passes 1 because in
	 * the running path combinList has not written the message to the database. showMainNotify
	 * passes 0 because the message is already stored.
	 */
	public static void showBadge(int addCount, Notification notification) {
		try {
			int count = sqliteUtil.getAllMessageCountUnRead() + addCount;
			BadgeUtil.setBadgeCount(context, count, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the message notification that opens MainActivity with the conversation id, name and
	 * kind. Nothing is shown for do-not-disturb conversations or when the latest message is this
	 * user's own. Text-like types preview their content, image, voice, file, video, location and
	 * link show a fixed bracketed label, and unlisted types fall back to the content.
	 */
	private static void showMainNotify(CustomServicePersonInfo stemp) {
		try {
			if (!stemp.isNotDisturb()) {
				String contentString = "";
				List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
				if (chatInfos != null && chatInfos.size() > 0) {
					CustomServiceChatInfo chatInfo = chatInfos.get(chatInfos.size() - 1);
					if (chatInfo.isMySelf()) {
						return;
					}
					switch (chatInfo.getMes_Type()) {
					case 1:
					case 12:
					case 100:
					case 101:
					case 102:
					case 103:
						contentString = chatInfo.getContent();
						break;
					case 2:
						contentString = "[图片]";
						break;
					case 3:
					case 31:
						contentString = "[语音]";
						break;
					case 4:
						contentString = "[文件]";
						break;
					case 5:
						contentString = "[视频]";
						break;
					case 7:
						contentString = "[位置]";
						break;
					case 8:
						contentString = "[链接]";
						break;
					default:
						contentString = chatInfo.getContent();
						break;
					}
				}
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("userid", stemp.getUserId());
				intent.putExtra("toNickName", stemp.getNickName());
				intent.putExtra("isGroupChat", stemp.isGroupChat());
				intent.putExtra("isFromNotify", true);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true);
				// An empty nickname, for example for a conversation missing from the caches, gets
				// a fixed title instead.
				if (TextUtils.isEmpty(stemp.getNickName())) {
					builder.setContentTitle("新消息");
				} else {
					builder.setContentTitle(stemp.getNickName());
				}
				builder.setContentText(contentString);
				builder.setContentIntent(pendingIntent);
				// Sound, vibration and lights are added only when the user's notice setting is on.
				if (NoticeUtil.getNoticeFlagFromSharedPreferences(context)) {
					builder.setDefaults(Notification.DEFAULT_ALL);
				}
				builder.setSmallIcon(R.drawable.ic_launcher);
				Notification notification = builder.build();

				showBadge(0, notification);
				manager.notify(1001, notification); // 显示通知
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将获得的信息显示在通知栏上
	 */
	private static void showNotify(CustomServicePersonInfo stemp) {
		// Same preview rules as showMainNotify, but a tap opens CustomServiceListDetail directly,
		// and the title is the nickname even when it is empty.
		try {
			if (!stemp.isNotDisturb()) {
				String contentString = "";
				List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
				if (chatInfos != null && chatInfos.size() > 0) {
					chatInfos.size();
					CustomServiceChatInfo chatInfo = chatInfos.get(chatInfos.size() - 1);
					if (chatInfo.isMySelf()) {
						return;
					}
					switch (chatInfo.getMes_Type()) {
					case 1:
					case 12:
					case 100:
					case 101:
					case 102:
					case 103:
						contentString = chatInfo.getContent();
						break;
					case 2:
						contentString = "[图片]";
						break;
					case 3:
					case 31:
						contentString = "[语音]";
						break;
					case 4:
						contentString = "[文件]";
						break;
					case 5:
						contentString = "[视频]";
						break;
					case 7:
						contentString = "[位置]";
						break;
					case 8:
						contentString = "[链接]";
						break;
					default:
						contentString = chatInfo.getContent();
						break;
					}
				}

				Intent intent = new Intent(context, CustomServiceListDetail.class);
				intent.putExtra("userid", stemp.getUserId());
				intent.putExtra("toNickName", stemp.getNickName());
				intent.putExtra("isGroupChat", stemp.isGroupChat());
				intent.putExtra("isFromNotify", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true);
				builder.setContentTitle(stemp.getNickName());
				builder.setContentText(contentString);
				builder.setContentIntent(pendingIntent);
				if (NoticeUtil.getNoticeFlagFromSharedPreferences(context)) {
					builder.setDefaults(Notification.DEFAULT_ALL);
				}
				builder.setSmallIcon(R.drawable.ic_launcher);
				Notification notification = builder.build();

				showBadge(1, notification);

				manager.notify(1001, notification); // 显示通知
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tap opens FriendNewActivity. A null user leaves the name part empty in front of the fixed
	 * request text.
	 */
	private static void showAddFriendNotify(LoginUser loginUser) {
		try {
			Intent intent = new Intent(context, FriendNewActivity.class);
			intent.putExtra("isFromNotify", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);
			builder.setContentTitle(context.getResources().getString(R.string.app_name));

			builder.setContentText((loginUser != null ? loginUser.getNickName() : "") + "请求添加你为同事");
			builder.setContentIntent(pendingIntent);
			if (NoticeUtil.getNoticeFlagFromSharedPreferences(context)) {
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
			builder.setSmallIcon(R.drawable.ic_launcher);
			Notification notification = builder.build();
			manager.notify(1001, notification); // 显示通知
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A tap opens MainActivity, and the title and text come straight from the frame.
	 */
	private static void showOANotify(String title, String content) {
		try {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("isFromNotify", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);

			builder.setContentTitle(title);

			builder.setContentText(content);
			builder.setContentIntent(pendingIntent);
			if (NoticeUtil.getNoticeFlagFromSharedPreferences(context)) {
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
			builder.setSmallIcon(R.drawable.ic_launcher);
			Notification notification = builder.build();
			manager.notify(1001, notification); // 显示通知
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty title shows the app name with a generic text. Otherwise a fixed heading is shown
	 * with the title as text.
	 */
	private static void showNoticeNotify(String title) {
		try {
			Intent intent = new Intent(context, NoticeActicity.class);
			intent.putExtra("isFromNotify", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);
			if (TextUtils.isEmpty(title)) {
				builder.setContentTitle(context.getResources().getString(R.string.app_name));
				builder.setContentText("您有新的公告");
			} else {
				builder.setContentTitle("公告");
				builder.setContentText(title);
			}
			builder.setContentIntent(pendingIntent);
			if (NoticeUtil.getNoticeFlagFromSharedPreferences(context)) {
				builder.setDefaults(Notification.DEFAULT_ALL);
			}
			builder.setSmallIcon(R.drawable.ic_launcher);
			Notification notification = builder.build();
			manager.notify(1001, notification); // 显示通知
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a listener once. A listener already present is not added again, so each one receives
	 * every chunk a single time.
	 */
	public static void addPushDataListener(PushDataListener pushDataListener) {
		try {
			if (pushDataListeners == null) {
				pushDataListeners = new CopyOnWriteArrayList<>();
			}
			if (!pushDataListeners.contains(pushDataListener)) {
				pushDataListeners.add(pushDataListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removing before any add, or removing a listener that is not present, does nothing.
	 */
	public static void removePushDataListener(PushDataListener pushDataListener) {
		try {
			if (pushDataListeners != null) {
				pushDataListeners.remove(pushDataListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理离线视频和语音通话
	 */
	public static void dealOffLineVideoPush(String content) {
		// Handles a call payload delivered outside the socket. It does nothing while isRunning is
		// true, while a call screen is open, or when content is empty or "1777". The payload is
		// split on "$$$": the first part is the frame, and an optional second part must pass
		// TimeUtil.isEffictiveVideoTime, or the payload is ignored.
		try {
			if (!isRunning) {
				if (!isAlreadyCommunicate()) {
					if (!TextUtils.isEmpty(content) && !"1777".equals(content)) {
						String[] parseContents = content.split("\\$\\$\\$");
						final String videoContent = parseContents[0];
						if (parseContents.length <= 1 || TimeUtil.isEffictiveVideoTime(parseContents[1])) {
							// The work moves to a new thread because the handlers below make HTTP
							// calls.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										// A "0315,<from>,<guid>" payload opens the all-member
										// voice call directly. For "0315,42,g1" the inviter is 42,
										// the guid is g1 and the members are ",<own id>,42". Any
										// other payload is parsed as a single frame.
										if (videoContent.startsWith("0315")) {// 音频多人聊天
											String[] result = videoContent.split(",");
											String member = "," + AccountManager.getLoginUser().getID() + "," + result[1];
											dealAllMultAudioRequest(result[1], member, result[2]);
										} else {
											parseContent(videoContent);
										}
										// After the call is handled, missed single and group
										// messages are pulled and stored.
										requestOfflineData();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取离线数据 通用
	 */
	private static void requestOfflineData() {
		// Fetches both offline lists, single chat first and group chat second, and stores each
		// entry through combinListVideo. An exception on the first list skips the second.
		try {
			String id = AccountManager.getLoginUser().getID();
			String result = BllHttpGet.sendIMUrl("Chat/GetLeaveMessageByUserid?userid=" + id);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("options");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject stemp = jsonArray.getJSONObject(i);
					combinListVideo(stemp, false);
				}
			}
			result = BllHttpGet.sendIMUrl("Chat/GetChatGroupLyOffLineMessage?uid=" + id);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("options");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject stemp = jsonArray.getJSONObject(i);
					combinListVideo(stemp, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将服务器返回的json解析,保存聊天数据到数据库中
	 *
	 * @param jsonObject
	 * @param isGroupChat
	 *            是否是群聊
	 */
	private static void combinListVideo(JSONObject jsonObject, boolean isGroupChat) {
		// Storage-only version of combinList. It uses the same conversation id and type mapping,
		// but builds a fresh conversation record for each message. It touches neither
		// customServiceIMInfos nor notifications, and it ignores the insert result.
		try {

			String userid = jsonObject.getString("UserID");

			String contenttype = jsonObject.getString("Type");
			String content_chat = jsonObject.getString("StrText");
			String size_chat = jsonObject.getString("Length");
			String date_chat = jsonObject.getString("ServerDate");
			String fromid = jsonObject.getString("FriendID");
			String serviceOriginalUrl = "";
			if (jsonObject.has("yuantu")) {
				serviceOriginalUrl = jsonObject.getString("yuantu");
			}
			long timeStamp = jsonObject.getLong("TimeStmp");
			String remark = jsonObject.optString("Remark");

			boolean isMySelf = false;

			if (isGroupChat) {
				if (userid.equals(AccountManager.getLoginUser().getID())) {
					isMySelf = true;
				}
			} else {
				if (fromid.equals(AccountManager.getLoginUser().getID())) {
					isMySelf = true;
					fromid = userid;
				}
			}

			CustomServicePersonInfo stemp = new CustomServicePersonInfo(isGroupChat);
			stemp.setUserId(Integer.valueOf(fromid));

			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			if (contenttype.equals("5000")) {
				chatInfo.setMes_Type(9);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("5001")) {
				chatInfo.setMes_Type(10);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("5002")) {
				chatInfo.setMes_Type(11);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("0105")) {
				chatInfo.setMes_Type(6);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("0100")) {
				chatInfo.setMes_Type(1);
				chatInfo.setContent(content_chat);
			} else if (contenttype.equals("0315")) {
				chatInfo.setMes_Type(100);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0316")) {
				chatInfo.setMes_Type(101);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0355")) {
				chatInfo.setMes_Type(102);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0356")) {
				chatInfo.setMes_Type(103);
				chatInfo.setContent(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0103")) {
				chatInfo.setMes_Type(2);
				chatInfo.setServiceImageURL(content_chat);
				chatInfo.setServiceImageOriginalURL(serviceOriginalUrl);
			} else if (contenttype.equals("0101")) {
				chatInfo.setMes_Type(3);
				chatInfo.setServiceVoiceUrl(content_chat);
				chatInfo.setVoiceTime(Integer.valueOf(size_chat));
			} else if (contenttype.equals("0108")) {
				chatInfo.setMes_Type(31);
				chatInfo.setServiceVoiceUrl(content_chat);
				chatInfo.setVoiceTime(Integer.valueOf(size_chat));
			} else if (contenttype.equals("0104")) {
				chatInfo.setMes_Type(4);
				chatInfo.setServiceFileUrl(content_chat);
				chatInfo.setFileParamFromUrl(content_chat);
				chatInfo.setFileSize(size_chat);
			} else if (contenttype.equals("0102")) {
				chatInfo.setMes_Type(5);
				chatInfo.setServiceVideoUrl(content_chat);
			} else if (contenttype.equals("0106")) {
				chatInfo.setMes_Type(7);
				chatInfo.setServiceLocationUrl(content_chat);
				String[] strings = size_chat.split(",");
				chatInfo.setLat(Double.valueOf(strings[0]));
				chatInfo.setLon(Double.valueOf(strings[1]));
				chatInfo.setLocationName(strings[2]);
				if (strings.length > 3) {
					chatInfo.setLocationAddress(strings[3]);
				}
			} else if (contenttype.equals("0107")) {
				chatInfo.setMes_Type(8);
				chatInfo.setContent(content_chat);
				chatInfo.setWebShareTitle(size_chat);
			}

			if (isGroupChat) {
				chatInfo.setFromid(userid);
			} else {
				chatInfo.setFromid(fromid);
			}
			chatInfo.setMes_Date(date_chat);
			chatInfo.setTimeStamp(timeStamp);

			chatInfo.setMySelf(isMySelf);
			if (isMySelf) {
				chatInfo.setSendType(3);
				chatInfo.setRead(true);
			} else {
				stemp.addNoReadMessageCount();
				chatInfo.setRead(false);
			}
			chatInfo.setToken(jsonObject.getString("Token"));
			chatInfo.setRemark(remark);

			stemp.setChatInfo(chatInfo);
			sqliteUtil.insertMessage(stemp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
