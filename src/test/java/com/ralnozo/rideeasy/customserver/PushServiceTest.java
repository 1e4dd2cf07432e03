package com.ralnozo.rideeasy.customserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Push service: started at boot, socket login, heartbeat, notifications (message, friend request); reconnect; kick-out. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends ChatTestBase {

	@Test
	public void incomingMessageNotifiedWhileChatClosed() throws Exception {
		logIn("1001");
		int heartbeats = server.chatSocket.heartbeats;
		// the phone starts: the boot receiver starts the push service
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), boot.getComponent().getClassName());
		startPushService(boot);
		// the service beats every 3 s; answered (1999), it keeps its connection
		waitFor(() -> server.chatSocket.heartbeats > heartbeats);
		Device friend = new Device("1002");
		friend.sendText("1001", "明早七点车站见");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(1001) != null);
		Notification shown = shadowOf(notifications).getNotification(1001);
		assertEquals("李乘车", shadowOf(shown).getContentTitle().toString());
		assertEquals("明早七点车站见", shadowOf(shown).getContentText().toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(1002, open.getIntExtra("userid", 0));
		// a friend request (0110, relayed as 1110) is notified too
		friend.send(SocketConn.MSG_ADD_FRIEND + SocketConn.StrText("1002", 20) + SocketConn.StrText("1001", 20));
		waitFor(() -> "李乘车请求添加你为同事".equals(String.valueOf(
				shadowOf(shadowOf(notifications).getNotification(1001)).getContentText())));
		friend.close();
	}

	@Test
	public void afterTheServerDropsTheSocketOneReaderReadsTheNewOne() throws Exception {
		logIn("1001");
		startPushService();
		waitFor(() -> server.chatSocket.isOnline("1001"));
		Set<Thread> before = readers();
		// the server restarts: each reader's read gives -1, and each reader ends
		server.chatSocket.closeAll();
		waitFor(() -> before.stream().noneMatch(Thread::isAlive));
		// three heartbeats go unanswered (3 s apart): the service connects again
		waitFor(() -> server.chatSocket.isOnline("1001"), 20000);
		Device friend = new Device("1002");
		friend.sendText("1001", "到站了");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(1001) != null);
		assertEquals(1, readers().size());
		friend.close();
	}

	/** The threads running the service's socket reader. */
	private static Set<Thread> readers() throws Exception {
		String reader = pushServiceField("pushRUnnable").get(null).getClass().getName();
		Set<Thread> found = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().equals(reader)) {
					found.add(thread.getKey());
				}
			}
		}
		return found;
	}

	@Test
	public void staleLoginKickedOut() throws Exception {
		logIn("1001");
		AccountManager.getLoginUser().setLoginToken("0123456789abcdef0123456789abcdef");
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		int kicks = server.chatSocket.kicks;
		startPushService();
		// the server answers 1001: the account is cleared and the service stops itself (once for
		// each login the service sent: onCreate and onStartCommand may each connect)
		Application app = RuntimeEnvironment.getApplication();
		int[] stops = { 0 };
		BooleanSupplier allKicksHandled = () -> {
			for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null;) {
				stops[0] += PushService.class.getName().equals(stopped.getComponent().getClassName()) ? 1 : 0;
			}
			return stops[0] > 0 && stops[0] == server.chatSocket.kicks - kicks;
		};
		waitFor(allKicksHandled);
		Thread.sleep(300);
		waitFor(allKicksHandled);
		assertFalse(AccountManager.isLogin());
		assertEquals("", app.getSharedPreferences("accounts_ccy", 0).getString("ID", "x"));
	}
}
