/*
 * Robolectric test of Yytbanli, the SMS-verified recharge, reusing DataPlansTest's login and
 * helpers. The steps run in a set order: a tap with an empty code, then the code request, the
 * server's code, the confirmation, and last the back key.
 */
package com.ralnozo.yyt;

import static com.ralnozo.yyt.DataPlansTest.intent;
import static com.ralnozo.yyt.DataPlansTest.start;
import static com.ralnozo.yyt.DataPlansTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralnozo.rideeasy.Main;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.stubserver.YytApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The SMS-verified recharge (Yytbanli): an empty code is refused before any request; the server's
 * code is taken and the recharge stays unpaid; the back key goes to the old main page.
 */
@RunWith(RobolectricTestRunner.class)
public class YytbanliTest {

	@Before
	public void logIn() throws Exception {
		// Logs in the same member 1001 with phone 13800138001.
		new DataPlansTest().logIn();
	}

	@Test
	public void theVipRechargeTakesTheServersSmsCodeAndRefusesAnEmptyOneWithoutARequest() throws Exception {
		String plan = YytApi.api.plan("1001").toString();
		// The order this test makes will sit at this index of the server's list.
		int recharges = YytApi.api.recharges.size();
		// StrKT_Vip "1" shows the VIP button and hides the normal one.
		Yytbanli recharge = start(Yytbanli.class, intent(Yytbanli.class).putExtra("StrKT_Vip", "1"));
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.btVip).getVisibility());
		assertEquals(View.INVISIBLE, recharge.findViewById(R.id.btNormal).getVisibility());

		recharge.findViewById(R.id.btVip).performClick();
		assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
		// After 200 ms and a looper run the toast is unchanged and requesting is false, so no
		// request was sent whose reply could replace it.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
		assertFalse(recharge.requesting);

		recharge.findViewById(R.id.lbResendCode).performClick();
		waitFor(() -> "验证码已发送至13800138001".equals(ShadowToast.getTextOfLatestToast()));
		// The resend link stays disabled once a code has been sent.
		assertFalse(recharge.findViewById(R.id.lbResendCode).isEnabled());
		((EditText) recharge.findViewById(R.id.txCode)).setText(YytApi.api.smsCode("13800138001"));
		recharge.findViewById(R.id.btVip).performClick();
		waitFor(() -> "验证成功，充值订单已提交，待支付".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(recharge.verified);
		JSONObject order = YytApi.api.recharges.get(recharges);
		assertEquals("1", order.getString("Vip"));
		// The order is stored unpaid, and the plan compared next is unchanged.
		assertFalse(order.getBoolean("Paid"));
		assertEquals(plan, YytApi.api.plan("1001").toString());

		// onKeyDown handles back itself, returning true, and starts Main with
		// FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue(recharge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent main = shadowOf(recharge).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
