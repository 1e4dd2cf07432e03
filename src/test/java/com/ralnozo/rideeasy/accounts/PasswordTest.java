/*
 * Tests the password screens against the local server: forgot password with an SMS code leading to
 * a reset, the web change-password page with its `wbn` JavaScript bridge, the initial-password
 * screen, and the registration agreement page. Each test starts logged out through
 * `AccountsTestBase` and drives the screens with its type, click and wait helpers. A later login
 * through the Login screen is how a test shows that a new password took effect. The private `http`
 * helper sends the requests a web page would, so page content and form posts are checked without a
 * browser.
 */
package com.ralnozo.rideeasy.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.load.ServerItems;
import com.ralnozo.rideeasy.stubserver.AccountApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Forgot password and reset, change password (web page, initial password), agreement page. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountsTestBase {

	@Test
	public void forgotThenResetThenLogInWithTheNewPassword() throws Exception {
		final String phone = "13800138003";
		Login login = start(Login.class, intent(Login.class));
		click(login, "忘记密码");
		final ForgetPassword forget = start(ForgetPassword.class, next(login));
		type(forget, R.id.phone, phone);
		forget.findViewById(R.id.identifying_code_text).performClick();
		// The code request is sent once the server holds a code for the phone; `settle` then lets
		// the screen's remaining answers arrive before the code is typed.
		waitFor(() -> AccountApi.smsCode(phone) != null);
		settle();
		type(forget, R.id.identifying_code_edittext, AccountApi.smsCode(phone));
		click(forget, "下一步");
		// `next` takes the started intent off Robolectric's queue, so a one-element array lets the
		// lambda keep the intent it found instead of calling `next` twice.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = next(forget)) != null);
		Intent toChange = started[0];
		assertEquals(phone, toChange.getStringExtra("phone"));

		// '&' and '+' in the new password reach the server as typed
		final ForgetChangePassword change = start(ForgetChangePassword.class, toChange);
		type(change, R.id.new_password, "new&pass+9");
		type(change, R.id.confirm_password, "new&pass+9");
		click(change, "确定");
		waitFor(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Delivers the change screen's `RESULT_OK` back to the forgot screen, which must then
		// finish as well.
		shadowOf(forget).receiveResult(toChange, Activity.RESULT_OK, null);
		assertTrue(forget.isFinishing());

		// The old password must now fail: `logIn` returns after the server's answer with no user
		// logged in.
		logIn(phone, "oldpass");
		assertFalse(AccountManager.isLogin());
		assertTrue(logIn(phone, "new&pass+9").isFinishing());
		assertTrue(AccountManager.isLogin());
	}

	@Test
	public void changePasswordPageThenLogInAgain() throws Exception {
		// Logging in first puts a user in `AccountManager` whose `Mem_ID` and `Mem_token` go into
		// the page URL.
		logIn("13800138004", "webpass1");
		LoginUser user = AccountManager.getLoginUser();
		ChangePassword screen = start(ChangePassword.class, intent(ChangePassword.class));
		WebView web = (WebView) screen.findViewById(R.id.webView1);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Drawer/AppEditPassWord?Mid=" + user.getMem_ID() + "&MemToken="
				+ user.getMem_token() + "&webview=webview", page);
		// The served page must contain the call to `wbn.Login`, the bridge method the test calls
		// by hand below.
		assertTrue(http(page, null).contains("wbn.Login"));

		// what the page's form sends; the page then calls wbn.Login with the message
		JSONObject answer = new JSONObject(http(Conn.CCY_URL + "Drawer/DoEditPassWord", "Mid=" + user.getMem_ID()
				+ "&MemToken=" + user.getMem_token() + "&oldPwd=webpass1&newPwd=webpass2"));
		// A successful change answers `relogin` true, so the user has to log in again.
		assertTrue(answer.getBoolean("relogin"));
		((ChangePassword) shadowOf(web).getJavascriptInterface("wbn")).Login(answer.getString("msg"));
		// Idling runs what the bridge call posted, so the dialog is up before its text is read.
		ShadowLooper.idleMainLooper();
		assertEquals("密码修改成功，请重新登录", dialogText());
		// Confirming the dialog logs the user out and starts Login, and the new password then
		// works.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		assertFalse(AccountManager.isLogin());
		assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());

		assertTrue(logIn("13800138004", "webpass2").isFinishing());
	}

	@Test
	public void initialPasswordIsChanged() throws Exception {
		// `loginName` tells the screen which account's initial password to change.
		final ChangeInitPassword screen = start(ChangeInitPassword.class,
				intent(ChangeInitPassword.class).putExtra("loginName", "13800138001"));
		type(screen, R.id.new_password, "mine2026");
		type(screen, R.id.confirm_password, "mine2026");
		click(screen, "确定");
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(logIn("13800138001", "mine2026").isFinishing());
	}

	@Test
	public void registrationAgreementPageIsAgreedTo() throws Exception {
		registration_xieyi screen = start(registration_xieyi.class, ServerItems.tap(registration_xieyi.class));
		WebView web = (WebView) screen.findViewById(R.id.webView1);
		assertEquals(Conn.CCY_URL + "Mall/RegisterRule", shadowOf(web).getLastLoadedUrl());
		assertTrue(http(shadowOf(web).getLastLoadedUrl(), null).contains("wbn.AgreeProtocol()"));
		((registration_xieyi) shadowOf(web).getJavascriptInterface("wbn")).AgreeProtocol();
		// Idling lets whatever `AgreeProtocol` hands to the main thread run before the screen is
		// checked for finishing with `RESULT_OK`.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/** GET, or a form POST, to the local server as the web page does. */
	private static String http(String url, String form) throws Exception {
		// A non-null form makes this a POST, with output enabled and the body sent UTF-8
		// form-encoded; with null it stays a GET. `getInputStream` throws on an error status, so a
		// failing page fails the test.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads the body in 4 KB chunks until -1 and decodes it as UTF-8.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
