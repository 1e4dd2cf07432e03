/*
 * Robolectric tests of the data-plan screens against LocalServer, with member 1001 logged in under
 * a phone number. One test compares the business hall's figures with the server's plan, then
 * follows the buy page to an Alipay order that ends unpaid and leaves the plan unchanged. Another
 * follows the give page to the WoPlus payment page and its cancelled result. A third fetches the
 * phone-bill SMS code from the server and tries a wrong code and then the right one. The static
 * helpers are shared: YytbanliTest imports intent, start and waitFor.
 */
package com.ralnozo.yyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.YytApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Data plans: the member's account from the server; buying and giving data (unpaid); paying by phone bill with the server's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class DataPlansTest {

	@Before
	public void logIn() throws Exception {
		LocalServer.start();
		LoginUser member = new LoginUser();
		member.setID("1001");
		member.setMem_ID(1001);
		member.setMem_token(AccountApi.memberById("1001").getString("Token"));
		// The same number serves as phone and login name; it shows on screen, in the MPhone query
		// parameter and in the SMS toasts.
		member.setMen_Phone("13800138001");
		member.setLoginName("13800138001");
		AccountManager.setLoginUser(member);
	}

	@Test
	public void theBusinessHallShowsTheServersAccountAndAPurchaseEndsUnpaid() throws Exception {
		// The plan is kept as a string so the end of the test can prove the unpaid purchase
		// changed nothing.
		String plan = YytApi.api.plan("1001").toString();
		FragmentYYT hall = start(FragmentYYT.class, intent(FragmentYYT.class));
		// The account loads in the background; once the money shows, the other fields are read
		// without waiting.
		waitFor(() -> text(hall, R.id.textMoney).equals("46.80元"));
		assertEquals("711.5M", text(hall, R.id.textGB));
		assertEquals("150分钟", text(hall, R.id.textPhoneLength));
		assertEquals("312.5M", text(hall, R.id.textGBLength)); // data used
		assertEquals("13800138001", text(hall, R.id.textPhoneNum));

		hall.findViewById(R.id.imageBuy).performClick();
		// The click only records the intent, and the test starts YytBuyFlows from it itself.
		YytBuyFlows buy = start(YytBuyFlows.class, shadowOf(hall).getNextStartedActivityForResult().intent);
		String page = shadowOf((WebView) buy.findViewById(R.id.webView)).getLastLoadedUrl();
		// Only the prefix is fixed, since the server's token follows MemToken=.
		assertTrue(page, page.startsWith(Conn.CCY_URL + "Mall/BuyFlows?MemID=1001&MPhone=13800138001&MemToken="));
		// The served page really calls Alert_QX_QR_AP, so the direct call below stands for the
		// page's own call.
		assertTrue(get(page).contains("wbn.Alert_QX_QR_AP(order)"));
		// the page's order for 100M, paid with Alipay as the page does once the member confirmed
		buy.Alert_QX_QR_AP("{\"PayID\":4711,\"FlowsID\":2,\"Phone\":\"13800138001\",\"Name\":\"100M流量包\",\"Money\":\"10.00\","
				+ "\"NotifyUrl\":\"https://www.vendor.example\"}");
		// The payment cannot complete here: the screen shows the failure dialog and stays open.
		waitFor(() -> dialogText().equals("支付失败"));
		assertFalse(buy.isFinishing());
		assertEquals(plan, YytApi.api.plan("1001").toString());
	}

	@Test
	public void givingDataGoesToTheWoPlusPageWhichAnswersUnpaid() throws Exception {
		YytGiveFlows give = start(YytGiveFlows.class, intent(YytGiveFlows.class));
		String page = shadowOf((WebView) give.findViewById(R.id.webView)).getLastLoadedUrl();
		// The give page is addressed by MemID alone.
		assertEquals(Conn.CCY_URL + "Mall/GiveFlows?MemID=1001", page);
		assertTrue(get(page).contains("wbn.OpenKjPaymentView("));

		// The phone, PayID 4713 and FlowsID 2 reappear as the Phone, PayID and FlowsID query
		// parameters of the WoPlus page checked below.
		give.OpenKjPaymentView("13900001111", 4713, 2);
		ShadowActivity.IntentForResult paying = shadowOf(give).getNextStartedActivityForResult();
		BuyFlowsByWoPlus woPlus = start(BuyFlowsByWoPlus.class, paying.intent);
		String woPage = shadowOf((WebView) woPlus.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Mall/BuyFlowsByWoPlus?Phone=13900001111&PayID=4713&FlowsID=2", woPage);
		assertTrue(get(woPage).contains("wbn.BuyFlowsResult("));
		// The page's message is shown unchanged as the dialog text.
		woPlus.BuyFlowsResult("沃支付未完成，订单4713未支付");
		assertEquals("沃支付未完成，订单4713未支付", dialogText());
		// The left button closes the WoPlus screen with RESULT_CANCELED.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
		assertTrue(woPlus.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(woPlus).getResultCode());
		// That cancelled result is handed back to the give screen, which must stay open.
		shadowOf(give).receiveResult(paying.intent, Activity.RESULT_CANCELED, null);
		assertFalse(give.isFinishing());
	}

	@Test
	public void payingByPhoneBillTakesOnlyTheServersSmsCodeAndStaysUnpaid() throws Exception {
		// The payID extra 4712 reappears in the final message.
		Yytyzm pay = start(Yytyzm.class, intent(Yytyzm.class).putExtra("payID", "4712"));
		assertEquals("手机号为:13800138001", text(pay, R.id.txPhone));
		// Confirming asks the server to send a code, which the toast reports.
		pay.findViewById(R.id.btConfirm).performClick();
		waitFor(() -> "验证码已发送至13800138001".equals(ShadowToast.getTextOfLatestToast()));
		String code = YytApi.api.smsCode("13800138001");

		((EditText) pay.findViewById(R.id.txCode)).setText(code.equals("1000") ? "1001" : "1000");
		pay.findViewById(R.id.btBack).performClick();
		waitFor(() -> dialogText().equals("验证码错误"));
		((EditText) pay.findViewById(R.id.txCode)).setText(code);
		pay.findViewById(R.id.btBack).performClick();
		// Even the right code leaves order 4712 unpaid, and the screen's result is
		// RESULT_CANCELED.
		waitFor(() -> dialogText().equals("话费支付未完成，订单4712未支付"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives "" when no dialog exists or it is dismissed, so waitFor keeps polling instead of
		// throwing.
		return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
	}

	static String get(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			// With the start-of-input delimiter \A, next() returns the whole stream as one token.
			return all.useDelimiter("\\A").next();
		} catch (Exception e) {
			// Any failure gives "", so the contains checks fail instead of throwing.
			return "";
		}
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for at most 10 s; each sleep lets background work progress, and idling the main
		// looper runs what it posted.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
