/*
 * Exercises the mall screens against the local server and its account and personal-centre stores.
 * Each test starts as member 1001 with the server's token and an empty cart. The cart lives in the
 * "test" shared preferences under gwc_text, as comma-separated id_quantity pairs, and the helpers
 * read and write it directly. start builds a screen from an intent, next takes the intent a screen
 * started, and a WebView's last loaded URL tells which page it shows. The tests then call the
 * bridge methods and fetch the data endpoints themselves, with waitFor idling the main looper
 * while background requests finish.
 */
package com.ralnozo.sxsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.Left_gwc;
import com.ralnozo.rideeasy.Left_wssc;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.PersonalCentreApi;
import com.ralnozo.zxsc.FragmentZXSC;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The other version's mall: browse a list by category, open products and put two in the
 * cart; the cart settles; checkout through the delivery address to Alipay's page; a payment that
 * ends unpaid leaves the order to pay; the mall home; settling an empty cart is refused. Pages run no JS here: the tests call the bridge as the pages do and fetch
 * what the pages fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
	/**
	 * This is the member's token from the account store, and every MemToken in the expected URLs
	 * must equal it.
	 */
	private String token;

	@Before
	public void logIn() throws Exception {
		LocalServer.start();
		token = AccountApi.memberById("1001").getString("Token");
		LoginUser user = new LoginUser();
		user.setID("1001");
		user.setMem_ID(1001);
		user.setMem_token(token);
		user.setLoginName("13800138001");
		AccountManager.setLoginUser(user);
		// Each test starts from an empty cart string rather than whatever an earlier write left.
		cart("");
	}

	@Test
	public void browsesByCategoryAndPutsTwoProductsInTheCart() throws Exception {
		Left_wssc index = start(Left_wssc.class, new Intent());
		assertEquals(Conn.CCY_URL + "Mall/EshopIndex", url(index, R.id.webView1));
		assertTrue(get(url(index, R.id.webView1)).contains("wbn.MallComList(0,0,'New','2')"));
		// This is called with the same arguments the page source above contains, as the page's
		// link would call it.
		index.MallComList(0, 0, "New", "2");
		SXSC_ComList list = start(SXSC_ComList.class, next(index));

		// The category picker is started for a result, which is handed back by hand with RESULT_OK
		// once a button is picked.
		list.onquanbu(null);
		ShadowActivity.IntentForResult picking = shadowOf(list).getNextStartedActivityForResult();
		final SXSC_Select picker = start(SXSC_Select.class, picking.intent);
		// The picker builds its buttons after a server answer, so this waits until the named
		// button exists.
		waitFor(() -> button(picker, "数码配件") != null);
		button(picker, "数码配件").performClick();
		shadowOf(list).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// After the pick, the list reloads with the chosen industry and the Sell order.
		assertEquals(Conn.CCY_URL + "Mall/MallComList?BusID=0&Type=2&Order=Sell&Industry=2", url(list, R.id.webView));
		// The data endpoint is the page URL with MallComList swapped for GetMallComList, keeping
		// the query string.
		JSONArray shown = json(url(list, R.id.webView).replace("MallComList", "GetMallComList")).getJSONArray("options");
		assertEquals(2, shown.length());
		assertEquals("车载手机支架", shown.getJSONObject(0).getString("Name"));

		// Each shown product is added with quantity i+1. Given the assertion below, the list's IDs
		// are 303 and 304, so the cart string becomes 303_1,304_2.
		for (int i = 0; i < 2; i++) {
			list.MallComInfo(shown.getJSONObject(i).getInt("ID"));
			SXSC_MallComInfo product = start(SXSC_MallComInfo.class, next(list));
			assertEquals(Conn.CCY_URL + "Mall/CommodityInfo?ID=" + shown.getJSONObject(i).getInt("ID"), url(product, R.id.webView));
			// The toast is reset before each add, so the wait cannot match the previous product's
			// success toast.
			ShadowToast.reset();
			product.InsertScart(shown.getJSONObject(i).getInt("ID") + "_" + (i + 1));
			waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals("303_1,304_2", cart());
		// The cart rows are read back from the server, and the second one must carry an AddTime.
		JSONArray kept = json(Conn.getServer() + "/ccy/GetScartComList?MemID=1001&IDs=303_1,304_2").getJSONArray("options");
		assertTrue(kept.getJSONObject(1).getString("AddTime").length() > 0);
	}

	@Test
	public void theCartSettlesBothProducts() throws Exception {
		cart("301_1,303_2");
		final Left_gwc gwc = start(Left_gwc.class, new Intent());
		// Rows come from a request, so this waits for both seeded items. Select-all then marks
		// both, and the button shows the count 2.
		waitFor(() -> rows(gwc, R.id.listView1) == 2);
		gwc.findViewById(R.id.selectAllLayout).performClick();
		assertEquals("马上结算( 2 )", gwc.settleButton.getText().toString());
		gwc.settleButton.performClick();

		Intent settling = next(gwc);
		assertEquals("301_1,303_2", settling.getStringExtra("ComIDs"));
		SCSC_MallComByIDlist settlement = start(SCSC_MallComByIDlist.class, settling);
		String page = url(settlement, R.id.webView);
		assertEquals(Conn.CCY_URL + "Mall/Settlement?IDs=301_1,303_2&MemID=1001&MemToken=" + token + "&webview=webview", page);
		// The bill endpoint is the settlement URL with Settlement swapped for GetSettlement. Its
		// total of 62.5 covers one of 301 and two of 303, checked to within 0.001.
		JSONObject bill = json(page.replace("Settlement", "GetSettlement")).getJSONObject("options");
		assertEquals("公交卡套", bill.getJSONArray("Items").getJSONObject(0).getString("Name"));
		assertEquals(2, bill.getJSONArray("Items").getJSONObject(1).getInt("Quantity"));
		assertEquals(62.5, bill.getDouble("Money"), 0.001);
	}

	@Test
	public void checkoutGoesThroughTheDeliveryAddressToAlipaysPage() throws Exception {
		cart("301_1,302_1");
		PersonalCentreApi.api.addressesOf("1001").clear(); // the member's first address, so the default
		// The name and address are URL-encoded because they are not ASCII.
		json(Conn.getServer() + "/ccy/SaveMemberAdds?ID=0&Name=" + URLEncoder.encode("张初始", "UTF-8") + "&Phone=13800138001&Address="
				+ URLEncoder.encode("沈阳市和平区1号", "UTF-8") + "&MemToken=" + token);
		// settling builds the intent the cart would send, here with the single pair 302_1.
		SCSC_MallComByIDlist settlement = start(SCSC_MallComByIDlist.class, settling("302_1"));
		settlement.MemberAddsList("302_1");
		Intent addressing = next(settlement);
		assertEquals(SXSC_MemberAddsList.class.getName(), addressing.getComponent().getClassName());
		final SXSC_MemberAddsList address = start(SXSC_MemberAddsList.class, addressing);
		assertEquals(Conn.CCY_URL + "Mall/MemberAddsList?MemId=1001&Coords=302_1&MemToken=" + token + "&webview=webview",
				url(address, R.id.SXSCMemberAddsListWebView));

		address.EditAddsAdr();
		// Editing makes the screen load a javascript: URL calling getEditId. Waiting for it as the
		// last loaded URL shows the saved address has ID 1.
		waitFor(() -> url(address, R.id.SXSCMemberAddsListWebView).equals("javascript:getEditId(1)"));
		// The order is submitted as the address page would submit it, with Adds=1 naming that
		// address.
		JSONObject order = json(Conn.CCY_URL + "Mall/SubPayOrder?IDs=302_1&MemID=1001&MemToken=" + token + "&Adds=1");
		// Clearing product 302 drops its pair, so 301_1,302_1 becomes 301_1.
		address.ClearScart("302");
		assertEquals("301_1", cart());
		// The Alipay screen opens by PayID, and its page shows the order as unpaid. The stored
		// order keeps state 0 and the chosen address.
		address.PaymentView(order.getInt("PayID"));
		SXSC_PaymentView alipay = start(SXSC_PaymentView.class, next(address));
		String page = url(alipay, R.id.SXSCPaymentViewWebView);
		assertEquals(Conn.CCY_URL + "Alipay/PaymentView?PayID=" + order.getInt("PayID"), page);
		assertTrue(get(page).contains("订单未支付"));
		JSONObject kept = PersonalCentreApi.api.findOrder(String.valueOf(order.getInt("PayID")));
		assertEquals("沈阳市和平区1号", kept.getJSONObject("Address").getString("Address"));
		assertEquals(0, kept.getInt("State"));
	}

	@Test
	public void aPaymentEndsUnpaidAndTheOrderStaysToPay() throws Exception {
		SCSC_MallComByIDlist settlement = start(SCSC_MallComByIDlist.class, settling("302_2"));
		// Adds=0 submits the order with no address.
		JSONObject order = json(Conn.CCY_URL + "Mall/SubPayOrder?IDs=302_2&MemID=1001&MemToken=" + token + "&Adds=0");
		// The argument is PayID_Money: for example, PayID 7 and Money 78 give "7_78.0", because
		// getDouble is appended. The payment ends in a failure dialog that the wait watches for.
		settlement.Alert_QX_QR_AP(order.getInt("PayID") + "_" + order.getDouble("Money"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && "支付失败".equals(dialogText()));

		assertEquals(0, PersonalCentreApi.api.findOrder(String.valueOf(order.getInt("PayID"))).getInt("State"));
		JSONArray toPay = json(Conn.CCY_URL + "Mall/GetObligationList?MemID=1001&MemToken=" + token).getJSONArray("options");
		// The newest entry in the to-pay list is last, and it must be this order with its amount
		// of 78.
		JSONObject listed = toPay.getJSONObject(toPay.length() - 1);
		assertEquals(order.getInt("PayID"), listed.getInt("PayID"));
		assertEquals(78, listed.getDouble("Money"), 0.001);
	}

	@Test
	public void theMallHomeShowsTheServersProducts() throws Exception {
		final FragmentZXSC home = start(FragmentZXSC.class, new Intent());
		// Rows arrive after a request, so this waits until the adapter holds any.
		waitFor(() -> rows(home, R.id.Listview) > 0);
		ListView list = (ListView) home.findViewById(R.id.Listview);
		JSONArray booth = json(Conn.getServer() + "/ccy/IndexComByIndustryList?Industry=2").getJSONArray("options");
		// The adapter holds two more rows than the server's booth list, and product 0 appears at
		// position 1, so product rows start there.
		assertEquals(booth.length() + 2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(booth.getJSONObject(0).getString("Name"), text(first, R.id.wff_item_name));
		assertEquals("赠送500M流量", text(first, R.id.wff_item_content));
		assertEquals("赠送1.5G流量", text(list.getAdapter().getView(3, null, list), R.id.wff_item_content));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.bannerLayout).getVisibility());
	}

	@Test
	public void settlingAnEmptyCartIsRefused() {
		Left_gwc gwc = start(Left_gwc.class, new Intent());
		// With the empty cart from @Before, the empty view shows, and settling opens only the
		// refusal dialog; no screen starts.
		assertEquals(View.VISIBLE, gwc.findViewById(R.id.emptyCartView).getVisibility());
		gwc.settleButton.performClick();
		assertEquals("请选择要结算的商品!", dialogText());
		assertNull(shadowOf(gwc).getNextStartedActivity());
	}

	private Intent settling(String ids) {
		// ComIDs uses the same id_quantity form the cart screen passes on.
		return new Intent().putExtra("MemID", 1001).putExtra("ComIDs", ids);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// This sets the class on the intent passed in, so both intents from next and a plain new
		// Intent() reach the intended screen.
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String url(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	private static void cart(String items) {
		// commit writes synchronously, so the value is stored before any screen built afterwards
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("gwc_text", items).commit();
	}

	private static String cart() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).getString("gwc_text", "");
	}

	private static int rows(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		// This returns 0 while no adapter is set, so waits can poll before the list is filled.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Button button(Activity activity, String text) {
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.SXSCSelectlistLayout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (text.contentEquals(((Button) layout.getChildAt(i)).getText())) {
				return (Button) layout.getChildAt(i);
			}
		}
		// This returns null until the picker has built the button, and the wait in the category
		// test relies on that.
		return null;
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This needs a shown dialog: callers either check getLatestDialog first or call it after a
		// click that shows one.
		return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
	}

	/** Runs the main looper until the condition holds: the screens ask the server on threads of their own. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The wait has a ten-second bound. Each round idles the looper and checks the condition,
		// then fails once the deadline has passed or else sleeps 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static JSONObject json(String url) throws Exception {
		return new JSONObject(get(url));
	}

	/**
	 * Any failure, such as an error status or an empty body where Scanner.next throws, yields an
	 * empty string, so a contains check on it just fails.
	 */
	private static String get(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so the single token is the
			// whole body.
			return all.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
