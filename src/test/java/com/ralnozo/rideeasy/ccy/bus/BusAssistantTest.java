/*
 * Drives the bus assistant screens under Robolectric against the stub server, using the
 * BusTestBase helpers to set a location, open an activity, wait for lists that fill asynchronously
 * and follow the activity each tap starts. Web-backed screens are checked in two halves. The first
 * is the URL the WebView was last told to load, and the second is the page text fetched over the
 * network for that URL. The JavaScript bridge method that page would call is then invoked directly
 * on the activity, and static state such as BusConstants.endSuggestionInfo is read back to see
 * what a tap handed to the next screen.
 */
package com.ralnozo.rideeasy.ccy.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.CardDetail;
import com.ralnozo.rideeasy.load.ServerItems;
import com.ralnozo.rideeasy.util.BusConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Card outlets, bus companies, the policy and hub pages, the line web map. */
@RunWith(RobolectricTestRunner.class)
public class BusAssistantTest extends BusTestBase {

	/** A page as a WebView gets it (raw non-ASCII in the address goes out percent-encoded). */
	private static String fetch(String url) throws Exception {
		// Each UTF-8 byte with the high bit set is negative as a Java byte and is written as %XX,
		// while ASCII bytes pass through as their character. For example, 中 is E4 B8 AD: the first
		// b is -28, b & 0xff gives 228, and the output is %E4%B8%AD.
		StringBuilder address = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			address.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		// The whole body is decoded as UTF-8, and try-with-resources closes the stream even when
		// reading fails.
		try (InputStream in = new URL(address.toString()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static String loaded(android.app.Activity activity) {
		// The shadow records the last URL handed to webView1, including javascript: calls made
		// later, so the result depends on when it is read.
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void theNearestOutletShowsItsDetailAndARouteToIt() throws Exception {
		locate(41.7968, 123.4075); // at 太原街
		final BusAssistantRechargeAddress outlets = open(BusAssistantRechargeAddress.class, intent(BusAssistantRechargeAddress.class));
		// The outlet list fills asynchronously, so asserting before three rows arrive would see an
		// empty list.
		waitFor(() -> rows(outlets, R.id.bus_search_recharge_list) == 3);
		assertEquals("共找到3个充值网点", text(outlets, R.id.bus_search_recharge_list_count));
		assertEquals("盛京通太原街服务网点", rowText(outlets, R.id.bus_search_recharge_list, 0, R.id.bus_search_company_item_content));
		// Row 0 is the outlet nearest the set location, with its distance in metres.
		assertEquals("47米", rowText(outlets, R.id.bus_search_recharge_list, 0, R.id.bus_search_company_item_distance));

		tapRow(outlets, R.id.bus_search_recharge_list, 0);
		// The tap does not start the detail synchronously, so the test waits; peek leaves the
		// intent in place for follow to consume.
		waitFor(() -> shadowOf(outlets).peekNextStartedActivity() != null);
		BusAssistantRechargeAddressDetail outlet = follow(outlets, BusAssistantRechargeAddressDetail.class);
		assertEquals("024-23451001", text(outlet, R.id.detail_layout_phone));
		assertEquals("08:30-17:00", text(outlet, R.id.detail_layout_open_time));
		assertEquals("1 12", text(outlet, R.id.detail_layout_bus_line));
		outlet.findViewById(R.id.detail_watch_map).performClick();
		follow(outlet, BusPlanList.class);
		// The map button hands the outlet to the route planner as its destination through the
		// shared BusConstants.endSuggestionInfo.
		assertEquals("盛京通太原街服务网点", BusConstants.endSuggestionInfo.key);
	}

	@Test
	public void theCompaniesRunningLineTwelveShowTheirPhone() throws Exception {
		final BusAssistantSearchCompany companies = open(BusAssistantSearchCompany.class, intent(BusAssistantSearchCompany.class));
		// Chooses the by-line search before the keyword is typed.
		companies.findViewById(R.id.bus_search_line).performClick();
		((TextView) companies.findViewById(R.id.search_content_text)).setText("12");
		companies.findViewById(R.id.search_confirm_text).performClick();
		waitFor(() -> rows(companies, R.id.bus_search_company_list) == 1);
		assertEquals("共找到1家公交公司", text(companies, R.id.bus_search_company_count));

		tapRow(companies, R.id.bus_search_company_list, 0);
		waitFor(() -> shadowOf(companies).peekNextStartedActivity() != null);
		BusAssistantSearchCompanyDetail company = follow(companies, BusAssistantSearchCompanyDetail.class);
		assertEquals("沈阳公交第一客运公司", text(company, R.id.detail_layout_name));
		assertEquals("024-23450101", text(company, R.id.detail_layout_phone));
		assertEquals("1 12", text(company, R.id.detail_layout_bus_line));
	}

	@Test
	public void thePolicyListOpensATopicAndTheHubOpensTheOutlets() throws Exception {
		BusAssistantRules rules = open(BusAssistantRules.class, intent(BusAssistantRules.class));
		// The policy list is a bundled asset page, not a server page.
		assertEquals("file:///android_asset/buspolicy/PolicyView.html", loaded(rules));
		InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("buspolicy/PolicyView.html");
		// The asset is GBK-encoded, and the \A delimiter makes Scanner return the whole file as
		// one token.
		String page = new Scanner(asset, "GBK").useDelimiter("\\A").next();
		assertTrue(page.contains("wbn.JumpToDetail('Bus/PolicyElderly.html','老年人乘车')"));
		rules.JumpToDetail("Bus/PolicyElderly.html", "老年人乘车"); // the page's link
		// The bridge call starts CardDetail with a relative url extra, which resolves against
		// Conn.CCY_URL on the stub server.
		Intent topic = shadowOf(rules).getNextStartedActivity();
		assertEquals(CardDetail.class.getName(), topic.getComponent().getClassName());
		assertTrue(fetch(Conn.CCY_URL + topic.getStringExtra("url")).contains("65周岁"));

		// The hub is opened with the intent its server item fires, and its page is loaded from the
		// server.
		BusAssistant hub = open(BusAssistant.class, ServerItems.tap(BusAssistant.class));
		assertTrue(fetch(loaded(hub)).contains("wbn.AppJumpCityCardURL('')"));
		// Calling the bridge method with an empty argument still opens the recharge outlets.
		hub.AppJumpCityCardURL("");
		follow(hub, BusAssistantRechargeAddress.class);
	}

	@Test
	public void theLineWebMapListsTheStopsAndOpensTheLineAtOne() throws Exception {
		locate(41.7968, 123.4075);
		Intent intent = intent(BusSearchDetail.class).putExtra("lineName", "1路").putExtra("startStation", "中街")
				.putExtra("onTop", "太原街");
		// The controller is only created, not started, so the WebView's last URL is still the line
		// page itself.
		ActivityController<BusSearchDetail> controller = Robolectric.buildActivity(BusSearchDetail.class, intent).create();
		BusSearchDetail map = controller.get();
		String page = fetch(loaded(map));
		assertTrue(page.contains("<h3>1路(中街-沈阳站)</h3>"));
		assertTrue(page.contains("id=\"onTop\" data-lat=\"41.7968\""));
		controller.start().resume(); // the page is told where the user is
		// locate takes latitude then longitude, so locate(41.7968, 123.4075) reaches ViewBusDis
		// with longitude first: (123.4075,41.7968).
		assertEquals("javascript: ViewBusDis(123.4075,41.7968)", loaded(map));
		// the stop's link
		map.GetBusLineInfo("{\"BusName\":\"1路\",\"AllName\":\"1路(中街-沈阳站)\",\"OnStop\":\"太原街\",\"OffStop\":\"\"}", "1路(中街-沈阳站)");
		final BusLineDetail_Ys line = follow(map, BusLineDetail_Ys.class);
		waitFor(() -> text(line, R.id.textViewRemark).equals("太原街"));
		assertEquals("中街-沈阳站", text(line, R.id.textViewName));
		assertEquals("1路(中街-沈阳站)", new JSONObject(line.getIntent().getStringExtra("searchInfo")).getString("AllName"));
		// Completes the lifecycle the controller began.
		controller.pause().stop().destroy();
	}
}
