/*
 * Drives the Yanzhengma screen through one registration, with the local stub server answering. The
 * resend button starts hidden and is clicked once the wait runs out. An empty code is refused with
 * a toast and no member is created, and the code the server recorded then completes the
 * registration. The helper `waitFor` polls the server's records and the screen's fields while
 * idling the main looper, so results the screen posts back to it get run.
 */
package com.ralnozo.rideeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The old version's SMS-code step: after the wait another code is sent; an empty code is refused
 * on the screen, without a request; the code sent confirms the request it stands for (here a
 * registration).
 */
@RunWith(RobolectricTestRunner.class)
public class YanzhengmaTest {

	@Test
	public void anEmptyCodeIsRefusedAndTheCodeSentConfirms() throws Exception {
		LocalServer.start();
		String phone = "13977770001";
		// The extras give the screen the phone, a `verifyCode` that starts as "1", and under
		// `velzc` the registration request that a correct code confirms.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Yanzhengma.class)
				.putExtra("velyzm", "1").putExtra("phone", phone)
				.putExtra("velzc", "RegistereUser?phone=" + phone + "&pwd=abc123&type=android");
		Yanzhengma screen = Robolectric.buildActivity(Yanzhengma.class, intent).setup().get();
		// The button is hidden right after start because a code has just been sent and the wait is
		// running.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_yanzhengma_get).getVisibility());

		// Moves the looper clock past the wait, so the button comes back without 61 real seconds
		// passing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		screen.findViewById(R.id.btn_yanzhengma_get).performClick();
		// A new code is in place once the server holds one for the phone and `verifyCode` no
		// longer equals the initial "1".
		waitFor(() -> AccountApi.smsCode(phone) != null && !"1".equals(screen.verifyCode));

		// The toast count is kept so the test can check that exactly one toast, the empty-code
		// one, appears.
		int toasts = ShadowToast.shownToastCount();
		screen.onbntZCTJ(null);
		assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
		// The pause and idle give any request time to land before the test checks that nothing was
		// registered.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(AccountApi.memberByAccount(phone));

		screen.codeInput.setText(AccountApi.smsCode(phone));
		screen.onbntZCTJ(null);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(AccountApi.memberByAccount(phone));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Checks the condition before the first idle, so a condition that is already true returns at
	 * once. After that it sleeps 20 ms and idles the looper between checks, and fails with "timed
	 * out" after 10 seconds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
