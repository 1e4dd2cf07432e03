/*
 * Walks the share panel opened from the personal page, with the WeChat and QQ SDK classes told
 * that both apps are present. The main screen opens the panel once, and three panels are built
 * from that captured intent, one per target, since a panel finishes after sharing. The SDK classes
 * keep static state (auth code, signed-in user, last share), so the @After clears them for later
 * tests.
 */
package com.ralnozo.rideeasy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "share" on the personal page offers WeChat (chat, timeline), QQ and the system's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@After
	public void noWeChatNorQq() {
		// Both SDK classes are reset to no app and no sign-in, so later tests start with neither
		// present.
		WXAPIFactory.setAuthCode(null);
		Tencent.setSignedIn(null, null);
	}

	@Test
	public void theAppIsSharedToWeChatQqAndOthers() throws Exception {
		LocalServer.start();
		LoginUser user = new LoginUser();
		user.setID("1001");
		// The token comes from the server, so the stored session matches the server's current one.
		user.setLoginToken(new JSONObject(BllHttpGet.sendIMUrl("Home/GetUserLoginToken?userid=1001")).getString("token"));
		AccountManager.setLoginUser(user);
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		WXAPIFactory.setAuthCode("wx-device"); // WeChat and QQ are on the device
		Tencent.setSignedIn("qq-open-1001", "qq-token");
		Activity main = StartHost.launch();
		// This empties the plain starts left by launch, so the next pop is the share panel's
		// intent.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened before (settings prompts)
		}
		((ViewGroup) main.findViewById(R.id.ll_tab_container)).getChildAt(4).performClick(); // me
		main.findViewById(R.id.personal_main_share_relativeLayout).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(wx_fx.class.getName(), share.getComponent().getClassName());
		String content = main.getString(R.string.wx_fx_content);

		// The last request is kept from before the click, so assertNotSame proves the timeline
		// button produced a new request.
		SendMessageToWX.Req before = WXAPIFactory.lastShare();
		wx_fx panel = Robolectric.buildActivity(wx_fx.class, share).setup().get();
		panel.findViewById(R.id.bntpyq).performClick();
		SendMessageToWX.Req timeline = WXAPIFactory.lastShare();
		assertNotSame(before, timeline);
		// The timeline button must send with the timeline scene, and its title is the app's share
		// text resource read above.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
		assertEquals(content, timeline.message.title);
		assertTrue(((WXWebpageObject) timeline.message.mediaObject).webpageUrl.startsWith("http"));
		assertTrue(panel.isFinishing());

		panel = Robolectric.buildActivity(wx_fx.class, share).setup().get();
		panel.findViewById(R.id.share_qq).performClick();
		wx_fx qq = panel;
		// The QQ result toast arrives asynchronously, so this polls for up to five seconds instead
		// of checking once.
		assertTrue(StartHost.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(qq.isFinishing());

		panel = Robolectric.buildActivity(wx_fx.class, share).setup().get();
		// The last button hands off to the system share sheet with ACTION_SEND, and its text
		// begins with the same share text.
		panel.findViewById(R.id.share_more_image).performClick();
		Intent others = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, others.getAction());
		assertTrue(others.getStringExtra(Intent.EXTRA_TEXT).startsWith(content));
	}
}
