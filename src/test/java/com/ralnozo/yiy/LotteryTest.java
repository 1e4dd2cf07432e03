/*
 * Robolectric tests of the lottery screens against the in-process LocalServer. Before each test,
 * logIn starts the server and installs member 1001 with the token the server keeps for that
 * member. The first test builds the ticker text it expects from the server's winners list and
 * compares it with what FragmentYYY shows, then checks that the icon starts FragmentYIY. The
 * second test taps the wheel's start button twice and checks that only one draw is requested, and
 * that the dialog and the wheel match the server's last draw.
 */
package com.ralnozo.yiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.YytApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** The lottery: the winners ticker lists the server's winners; the wheel shows the server's draw, one draw a spin. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	@Before
	public void logIn() throws Exception {
		LocalServer.start();
		LoginUser member = new LoginUser();
		member.setID("1001");
		member.setMem_ID(1001);
		// The token is read from the server's own record, so the screens' requests carry one the
		// server accepts.
		member.setMem_token(AccountApi.memberById("1001").getString("Token"));
		member.setNickName("张初始");
		AccountManager.setLoginUser(member);
		// the host plays no sound: every sound is a 100 ms one
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void theWinnersTickerListsTheServersWinnersAndItsIconOpensTheWheel() throws Exception {
		// The expected text comes from a direct request to the server, so the test follows
		// whatever winners it serves instead of fixed data.
		JSONArray winners = new JSONObject(BllHttpGet.sendccy("Yiy/Winners")).getJSONArray("options");
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < winners.length(); i++) {
			JSONObject w = winners.getJSONObject(i);
			// Winners are joined with eight spaces between them and none before the first, e.g.
			// two winners give "T1  用户：A抽中P1        T2  用户：B抽中P2".
			expected.append(i > 0 ? "        " : "").append(w.getString("Time")).append("  用户：").append(w.getString("UserName"))
					.append("抽中").append(w.getString("Prize"));
		}
		// Each entry starts with its Time, so a match is found past position 0; the check fails on
		// an empty list or one without this winner.
		assertTrue(expected.indexOf("用户：赵**抽中5元话费") > 0);
		FragmentYYY page = start(FragmentYYY.class);
		TextView ticker = (TextView) page.findViewById(R.id.textAd);
		// The ticker is filled after a background load, so the test polls until it has text.
		waitFor(() -> ticker.getText().length() > 0);
		assertEquals(expected.toString(), ticker.getText().toString());

		page.findViewById(R.id.floatWinnerIcon).performClick();
		// The click only records the intent here; the wheel itself is not launched.
		assertEquals(FragmentYIY.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWheelShowsTheServersDrawAndASecondTapWhileItSpinsAsksNoDraw() throws Exception {
		FragmentYIY wheel = start(FragmentYIY.class);
		// Counting before the taps makes the check below independent of draws made earlier.
		int draws = YytApi.api.drawRequests();
		wheel.findViewById(R.id.btnStart).performClick();
		// This second tap comes while the wheel spins; the draw count checked below proves it
		// asked the server for nothing.
		wheel.findViewById(R.id.btnStart).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LotteryResultDialog);
		assertEquals(draws + 1, YytApi.api.drawRequests());

		JSONObject draw = YytApi.api.lastDraw("1001");
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals(draw.getString("msg"), ((TextView) result.findViewById(R.id.lottery_text)).getText().toString());
		// The wheel stops on the index the server drew, and canSpin is true again so another spin
		// is allowed.
		assertEquals(draw.getInt("Index"), wheel.spinView.getSelected());
		assertTrue(wheel.canSpin);
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup() drives the activity through create, start and resume, so its views and first
		// loads exist.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for at most 10 s, failing with "timed out". Each 20 ms sleep lets background
		// requests progress, and idling the main looper runs the callbacks they posted.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
