/*
 * Runs the register, login and logout flows end to end through the real screens and the local
 * server. It covers registration by SMS code, clearing all data, logging in again, a wrong
 * password, and a malformed phone that never reaches the server. `AccountManager` and the
 * `accounts_ccy` preferences are read to see what the app kept after each step.
 */
package com.ralnozo.rideeasy.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.Cipher;
import com.ralnozo.rideeasy.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register with an SMS code, log in and log out. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest extends AccountsTestBase {

	@Test
	public void registerThenLogOutAndLogInWithTheSamePhone() throws Exception {
		final String phone = "13912340001";
		Login login = start(Login.class, intent(Login.class));
		click(login, "注册新帐号");
		Registration registration = start(Registration.class, next(login));
		type(registration, R.id.phone, phone);
		// Sets a key the server will not accept, so the code request goes through the
		// refusal-and-retry path before a code is sent.
		EncryptUtil.key = "stale";
		registration.findViewById(R.id.identifying_code_text).performClick();
		// the che server answers Flag:false with a new key; the screen signs again with it
		waitFor(() -> AccountApi.smsCode(phone) != null);
		settle();
		assertEquals(Cipher.key(), EncryptUtil.key);
		type(registration, R.id.identifying_code_edittext, AccountApi.smsCode(phone));
		type(registration, R.id.password, "ride2026");
		registration.findViewById(R.id.cb_agree).performClick();
		click(registration, "注册");
		// A successful registration also logs the user in, so the test waits for that instead of
		// for the dialog.
		waitFor(AccountManager::isLogin);
		settle();
		assertEquals("注册成功！", dialogText());
		assertEquals(phone, accountPrefs().getString("loginName", ""));

		// `clearAllData` must drop both the logged-in user and the stored ID.
		BaseActivity.clearAllData(RuntimeEnvironment.getApplication());
		assertFalse(AccountManager.isLogin());
		assertEquals("", accountPrefs().getString("ID", ""));

		Login again = logIn(phone, "ride2026");
		assertTrue(again.isFinishing());
		assertEquals(phone, AccountManager.getLoginUser().getLoginName());
		// The ID stored in preferences must be the logged-in user's, so a new login is saved
		// again.
		assertEquals(AccountManager.getLoginUser().getID(), accountPrefs().getString("ID", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersTip() throws Exception {
		Login login = logIn("13800138002", "not-my-password");
		assertEquals("密码错误", dialogText());
		assertFalse(login.isFinishing());
		assertFalse(AccountManager.isLogin());
	}

	@Test
	public void malformedPhoneIsRefusedBeforeAnyRequest() throws Exception {
		// The SMS request count is read first; an unchanged count afterwards shows the screen
		// refused the phone itself.
		int requests = AccountApi.smsRequests();
		Registration registration = start(Registration.class, intent(Registration.class));
		// This phone has ten digits, one short.
		type(registration, R.id.phone, "1391234000");
		registration.findViewById(R.id.identifying_code_text).performClick();
		settle();
		assertEquals("号码不正确", dialogText());
		assertEquals(requests, AccountApi.smsRequests());
		// The code button stays enabled, so no countdown started and the user can try again.
		assertTrue(registration.findViewById(R.id.identifying_code_text).isEnabled());
	}
}
