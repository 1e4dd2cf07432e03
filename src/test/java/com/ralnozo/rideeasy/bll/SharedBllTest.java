/*
 * Exercises the shared bll layer without the screens. It covers `BaseActivity`'s static activity
 * stack, `BllHttpGet` and `BllHttpPost` against routes added to the local server, the Alert
 * dialog, dragging `PullToRefreshScrollView` to refresh, and numeric drawable ids. The server is
 * started before each test, and its `answering` flag, which one test turns off, is set back after
 * each test.
 */
package com.ralnozo.rideeasy.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.view.pullview.PullToRefreshScrollView;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The shared bll pieces the screens rest on: the activity stack, the HTTP helpers, Alert, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class SharedBllTest {
	/**
	 * The running local server, whose routes and `answering` flag the tests change.
	 */
	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void answerAgain() {
		// Restores answering so a test that silenced the server cannot leave later tests without
		// answers.
		server.answering = true;
	}

	@Test
	public void activityStackFindsAndClearsTheOtherInstance() {
		// The first activity is kept as a controller so it can be destroyed later.
		ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
		BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertTrue(BaseActivity.isExistActivity(BaseActivity.class));
		// Finishes the other instance of the same class but keeps the one passed in.
		BaseActivity.clearSameActivity(second);
		assertTrue(first.get().isFinishing());
		assertFalse(second.isFinishing());
		// Once the first is destroyed and `finishTheActivity` runs, no `BaseActivity` may remain
		// on the stack.
		first.destroy();
		BaseActivity.finishTheActivity(BaseActivity.class);
		assertFalse(BaseActivity.isExistActivity(BaseActivity.class));
	}

	@Test
	public void getAnswersTheBodyOrNothingWhenTheServerFails() {
		server.route("/ccy/SharedTest", request -> "answer " + request.get("x"));
		assertEquals("answer 1", BllHttpGet.sendccy("SharedTest?x=1"));
		// With the server silent, `sendccy` returns an empty string rather than throwing.
		server.answering = false;
		assertEquals("", BllHttpGet.sendccy("SharedTest?x=1"));
	}

	@Test
	public void postFormFieldsArriveAtTheServer() {
		server.route("/che/SharedTest", request -> request.get("q") + "|" + request.get("name"));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Values holding '&', '=', a space and Chinese text must arrive exactly as given, so the
		// helper has to encode them.
		params.add(new NameValuePair("q", "a=1&b=2"));
		params.add(new NameValuePair("name", "沈阳 站"));
		assertEquals("a=1&b=2|沈阳 站", BllHttpPost.sendUrlChe("SharedTest", params));
	}

	@Test
	public void progressUploadSendsTheFileAndReportsItsBytes() throws Exception {
		// The route returns a URL only when the uploaded body contains the file's text, and ""
		// otherwise.
		server.route("/im/Home/UploadImgAndroid", request -> new String(request.body, "UTF-8").contains("file body")
				? server.url() + "/ccyweb/up/a.txt" : "");
		File file = File.createTempFile("upload", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("file body".getBytes("UTF-8"));
		out.close();
		// Holds the last progress report: bytes sent, then total bytes.
		final long[] sent = new long[2];
		String url = BllHttpPost.sendProgressFile(file.getPath(), (done, total) -> {
			sent[0] = done;
			sent[1] = total;
		});
		assertEquals(server.url() + "/ccyweb/up/a.txt", url);
		// "file body" is 9 bytes in UTF-8, so the last report is 9 of 9.
		assertEquals(9, sent[0]);
		assertEquals(9, sent[1]);
	}

	@Test
	public void alertShowsTheMessageAndClosesWithItsButton() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Alert.Alert_QR(activity, "帐号密码不能为空");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("帐号密码不能为空", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		((Button) dialog.findViewById(R.id.dialog_left_btn)).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pullingTheScrollViewDownRefreshesUntilComplete() {
		PullToRefreshScrollView view = new PullToRefreshScrollView(RuntimeEnvironment.getApplication());
		view.addView(new TextView(view.getContext()));
		assertEquals(1, view.getRefreshableView().getChildCount());
		final int[] refreshes = new int[1];
		view.setOnRefreshListener(refreshView -> refreshes[0]++);
		// Measuring and laying out at 480 by 800 gives the view a size, so the touch events land
		// inside it.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// The finger goes down at y 10 and moves to 60, then 400, a 390-pixel pull; lifting it
		// must start exactly one refresh.
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 60);
		touch(view, MotionEvent.ACTION_MOVE, 400);
		touch(view, MotionEvent.ACTION_UP, 400);
		assertEquals(1, refreshes[0]);
		view.onRefreshComplete();
		ShadowLooper.idleMainLooper();
		// After `onRefreshComplete` and an idle, the first child's height is back to 0.
		assertEquals(0, view.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void numericDrawableIdsOfTheCodeStillNameDrawables() {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// Ids written as numbers in code must still name drawables in the built resources.
		for (int id : new int[] { 2130838316, 2130838081, 2130837578 }) {
			assertEquals("drawable", res.getResourceTypeName(id));
		}
		// Building `ListLoadMore` inflates its view, which depends on those resources.
		assertTrue(new com.ralnozo.rideeasy.bll.view.ListLoadMore(RuntimeEnvironment.getApplication()).view != null);
	}

	/**
	 * Sends one touch at x 100 with down and event time both now, then recycles the event.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
