/*
 * Tests the address list and address form with member 1001 logged in against the local server. One
 * test adds an address through the form, waits for it to finish, hands its result back to the list
 * and cycles the list before reading the first row. Another leaves the phone empty and checks that
 * the form toasts, stays open and sends nothing. The last checks that the list closes itself
 * unless the member has both an id and a non-empty token; OrdersTest reuses logIn.
 */
package com.ralnozo.rideeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.PersonalCentreApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The other version's personal centre: the member's delivery addresses and the login gate of its screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	@Before
	public void logIn() throws Exception {
		LocalServer.start();
		logIn(AccountApi.memberById("1001").getString("Token"));
	}

	/**
	 * Builds a LoginUser with a fixed id, phone and nickname and makes it AccountManager's current
	 * member; only the token varies between callers.
	 */
	static void logIn(String token) {
		LoginUser member = new LoginUser();
		member.setID("1001");
		member.setMem_ID(1001);
		member.setMem_token(token);
		member.setMen_Phone("13800138001");
		member.setNickName("张初始");
		AccountManager.setLoginUser(member);
	}

	@Test
	public void addressListAddsAnAddressAndShowsIt() throws Exception {
		ActivityController<Left_grzx_dzgl> controller = Robolectric.buildActivity(Left_grzx_dzgl.class,
				new Intent(RuntimeEnvironment.getApplication(), Left_grzx_dzgl.class).putExtra("Post_id", 0)).setup();
		Left_grzx_dzgl list = controller.get();
		list.onAdd(null);
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		Left_grzx_dzgl_add form = Robolectric.buildActivity(Left_grzx_dzgl_add.class, add.intent).setup().get();
		type(form, R.id.input_name, "王乘客");
		type(form, R.id.input_phone, "13900001111");
		type(form, R.id.input_mailaddress, "沈阳市和平区南京街1号");
		// Saving completes asynchronously, so the test waits until the form finishes itself.
		form.onbntAdd(null);
		waitFor(form::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("沈阳市和平区南京街1号", PersonalCentreApi.api.addressesOf("1001").get(0).getString("Address"));
		shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		// The row is read only after the list has gone through pause, stop, restart and resume,
		// the path back from the form.
		controller.pause().stop().restart().resume();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		// The label joins name and phone with fixed spacing and a default-address mark, so any
		// change in spacing fails this exact match.
		assertEquals("王乘客  13900001111    (默认地址)", ((TextView) row.findViewById(R.id.tag_label)).getText().toString());
		assertEquals("沈阳市和平区南京街1号", ((TextView) row.findViewById(R.id.tag_description)).getText().toString());
	}

	@Test
	public void anAddressWithoutPhoneIsRefusedBeforeItIsSent() throws Exception {
		int before = PersonalCentreApi.api.addressesOf("1001").size();
		Left_grzx_dzgl_add form = Robolectric.buildActivity(Left_grzx_dzgl_add.class,
				new Intent(RuntimeEnvironment.getApplication(), Left_grzx_dzgl_add.class).putExtra("id", -1)).setup().get();
		type(form, R.id.input_name, "王乘客");
		type(form, R.id.input_mailaddress, "沈阳市和平区南京街1号");
		form.onbntAdd(null);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		// Gives any save that was wrongly started time to reach the main looper before the form
		// and the server's count are checked.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertFalse(form.isFinishing());
		assertEquals(before, PersonalCentreApi.api.addressesOf("1001").size());
	}

	@Test
	public void theMembersScreensCloseWithoutAMemberIdAndToken() {
		AccountManager.setLoginUser(new LoginUser());
		assertTrue(addresses().isFinishing());
		// An empty token is treated as no login, just as a LoginUser with nothing set is.
		logIn("");
		assertTrue(addresses().isFinishing());
		logIn(AccountApi.memberById("1001").optString("Token"));
		assertFalse(addresses().isFinishing());
	}

	private static Left_grzx_dzgl addresses() {
		// Only create() is run, so isFinishing shows what onCreate decided.
		return Robolectric.buildActivity(Left_grzx_dzgl.class,
				new Intent(RuntimeEnvironment.getApplication(), Left_grzx_dzgl.class).putExtra("Post_id", 0)).create().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls the condition every 20 ms, idling the main looper between checks so posted work runs,
	 * and fails once 10 s have passed.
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
