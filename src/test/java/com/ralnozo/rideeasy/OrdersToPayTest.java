/*
 * Logs member 1001 in, creates a pay order on the local server through SubPayOrder and opens the
 * orders-to-pay screen. Its Alert_QX_QR_UP bridge method gets the pay id padded with spaces and
 * must start a screen for result with the trimmed id as tn. The pay screen is built from that
 * Intent, its result is fed back, and the dialog must show the cancelled-payment message. The
 * server's list must still hold the order last, at state 0.
 */
package com.ralnozo.rideeasy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnozo.bll.UploadHelper;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Orders to pay (Left_grzx_dfk): a UnionPay attempt ends cancelled and the order is still
 * to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersToPayTest {

	@Test
	public void aUnionPayAttemptEndsCancelledAndTheOrderStaysToPay() throws Exception {
		LocalServer.start();
		String token = AccountApi.memberById("1001").getString("Token");
		LoginUser user = new LoginUser();
		user.setID("1001");
		user.setMem_ID(1001);
		user.setMem_token(token);
		AccountManager.setLoginUser(user);
		// SubPayOrder makes the server create the order this test pays, and its PayID comes back
		// in the JSON.
		int payId = new JSONObject(get(Conn.CCY_URL + "Mall/SubPayOrder?IDs=301_1&MemID=1001&MemToken=" + token)).getInt("PayID");

		Left_grzx_dfk toPay = start(Left_grzx_dfk.class, new Intent());
		String page = shadowOf((WebView) toPay.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Mall/ObligationList?MemID=1001&MemToken=" + token + "&webview=webview", page);
		// The surrounding spaces check that the screen trims the id before passing it on as the tn
		// extra.
		toPay.Alert_QX_QR_UP(" " + payId + " ");
		ShadowActivity.IntentForResult paying = shadowOf(toPay).getNextStartedActivityForResult();
		assertEquals(String.valueOf(payId), paying.intent.getStringExtra("tn"));
		Activity unionPay = start(UploadHelper.PayActivity.class, paying.intent);
		// receiveResult hands the pay screen's own result Intent to the list screen as if that
		// screen had returned.
		shadowOf(toPay).receiveResult(paying.intent, Activity.RESULT_OK, shadowOf(unionPay).getResultIntent());
		assertEquals("用户取消了支付",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());

		JSONArray listed = new JSONObject(get(page.replace("ObligationList", "GetObligationList"))).getJSONArray("options");
		// The new order is expected last in the list, still at state 0.
		assertEquals(payId, listed.getJSONObject(listed.length() - 1).getInt("PayID"));
		assertEquals(0, listed.getJSONObject(listed.length() - 1).getInt("State"));
	}

	/**
	 * setClass points the Intent at the given screen before building it, so an Intent taken from
	 * the app can be reused as is.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String get(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
