/*
 * Tests third-party login against the local server, with `WXAPIFactory` and `Tencent` given preset
 * answers through `setAuthCode` and `setSignedIn`. One test logs in with WeChat on an unbound
 * account, then binds a new phone that gets a password. Another has the server refuse a WeChat
 * login, and the last logs in with QQ on an account already bound to a phone. Each test checks
 * `AccountManager` and the saved preferences for what was kept.
 */
package com.ralnozo.rideeasy.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.wxapi.WXEntryActivity;
import com.ralnozo.rideeasy.wxapi.WXLogin;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat login and phone binding, QQ login. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends AccountsTestBase {

	@Test
	public void weChatLoginOfAnUnboundAccountBindsAPhoneAndLogsIn() throws Exception {
		final String phone = "13912340003";
		// The server issues a WeChat code tied to this open id, and the WeChat SDK hands it back
		// when asked.
		WXAPIFactory.setAuthCode(AccountApi.weChatCode("oWX5B02D9"));
		Login login = start(Login.class, intent(Login.class));
		click(login, "微信");
		// Login finishes as soon as WeChat is asked; the answer continues in other activities.
		assertTrue(login.isFinishing());
		// the WeChat app answers at the app's wxapi.WXEntryActivity, which hands the code to WXLogin
		WXEntryActivity entry = start(WXEntryActivity.class, next(login));
		final WXLogin wxLogin = start(WXLogin.class, next(entry));
		// `WXLogin` finishes once it holds the open id, but no one is logged in yet because the
		// account has no phone bound.
		waitFor(() -> wxLogin.isFinishing() && "oWX5B02D9".equals(AccountManager.getLoginUser().getWxOpenId()));
		Intent toBind = next(wxLogin);
		assertEquals(WXBindPhone.class.getName(), toBind.getComponent().getClassName());

		WXBindPhone bind = start(WXBindPhone.class, toBind);
		type(bind, R.id.phone, phone);
		bind.findViewById(R.id.identifying_code_text).performClick();
		waitFor(() -> AccountApi.smsCode(phone) != null);
		settle();
		// a new phone: the account gets a password
		assertEquals(View.VISIBLE, bind.findViewById(R.id.password).getVisibility());
		type(bind, R.id.identifying_code_edittext, AccountApi.smsCode(phone));
		type(bind, R.id.password, "wx-pass-1");
		// Binding logs the user in; the nickname checked below comes from the server's WeChat
		// account data.
		click(bind, "绑定");
		waitFor(AccountManager::isLogin);
		settle();
		assertEquals("绑定成功", dialogText());
		assertEquals(phone, AccountManager.getLoginUser().getLoginName());
		assertEquals("小王", AccountManager.getLoginUser().getNickName());
		assertEquals(phone, accountPrefs().getString("loginName", ""));
	}

	@Test
	public void weChatLoginThatTheServerRefusesKeepsNoOneAndCloses() throws Exception {
		// `start` returns the running server, and the normal route is saved so it can be put back.
		LocalServer server = LocalServer.start();
		LocalServer.Route logIn = server.routeAt("/ccy/DoLoginByThirdParty");
		// The route is replaced by an error answer, and `finally` restores it even if an assertion
		// fails, so later tests get normal logins.
		server.route("/ccy/DoLoginByThirdParty", request -> new JSONObject().put("Result", "Error").put("Tip", "登录失败"));
		try {
			Intent code = intent(WXLogin.class).putExtra("code", AccountApi.weChatCode("oWX5B02D9"));
			final WXLogin wxLogin = start(WXLogin.class, code);
			waitFor(wxLogin::isFinishing);
			settle();
			assertFalse(AccountManager.isLogin());
			// Neither a login nor the open id from the refused login is kept.
			assertFalse("oWX5B02D9".equals(AccountManager.getLoginUser().getWxOpenId()));
		} finally {
			server.route("/ccy/DoLoginByThirdParty", logIn);
		}
	}

	@Test
	public void qqLoginOfABoundAccountLogsIn() throws Exception {
		// QQ reports a signed-in user with an access token the server recognises for that open id.
		Tencent.setSignedIn("QQ7A01C3", AccountApi.qqAccessToken("QQ7A01C3"));
		final Login login = start(Login.class, intent(Login.class));
		click(login, "QQ");
		waitFor(login::isFinishing);
		assertTrue(AccountManager.isLogin());
		assertEquals("13800138002", AccountManager.getLoginUser().getLoginName());
		// The QQ open id is saved to the account preferences for later logins.
		assertEquals("QQ7A01C3", accountPrefs().getString("qqOpenId", ""));
	}
}
