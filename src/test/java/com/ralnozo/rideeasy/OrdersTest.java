/*
 * Logs member 1001 in against the local server, opens the order list screen and checks that its
 * address carries the member id and token. It then reads the server's JSON order list to find an
 * order in state 2. Calling the list's Evaluate bridge method must start the evaluation screen,
 * whose page round trip is followed: GetEvaluateMemID answers with a javascript SubEvaluate call,
 * the form is posted by hand, and the order then reads state 3. Last, WholeOrderList on the
 * evaluation screen must start the order list again.
 */
package com.ralnozo.rideeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.PersonalCentreApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The other version's orders: the member's orders as the server holds them, and an evaluation
 * posted from the order's evaluation page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Read from the server's member record so the addresses the screens build can be matched
	 * exactly.
	 */
	private String token;

	@Before
	public void logIn() throws Exception {
		LocalServer.start();
		token = AccountApi.memberById("1001").getString("Token");
		// Reuses PersonalCentreTest's helper, which makes a LoginUser with this token
		// AccountManager's current member.
		PersonalCentreTest.logIn(token);
	}

	@Test
	public void ordersShowTheServersOrderAndItsEvaluationPosts() throws Exception {
		Left_grzx_qbdd orders = Robolectric.buildActivity(Left_grzx_qbdd.class,
				new Intent(RuntimeEnvironment.getApplication(), Left_grzx_qbdd.class)).setup().get();
		String page = shadowOf((WebView) orders.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Mall/WholeOrderList?MemID=1001&MemToken=" + token + "&webview=webview", page);
		assertTrue(get(page).contains("wbn.Evaluate("));
		// Replacing the page path with GetOrderList asks the server for the same member's orders
		// as JSON.
		JSONArray held = new JSONObject(get(page.replace("WholeOrderList?", "GetOrderList?"))).getJSONArray("options");
		JSONObject received = null;
		// Keeps the last order in state 2; if there is none, received stays null and the next
		// assertion throws.
		for (int i = 0; i < held.length(); i++) {
			if (held.getJSONObject(i).getInt("State") == 2) {
				received = held.getJSONObject(i);
			}
		}
		assertEquals("车载手机支架", received.getJSONArray("Items").getJSONObject(0).getString("Name"));

		orders.Evaluate(received.getInt("PayID"));
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(Left_grzx_qbdd_pj.class.getName(), next.getComponent().getClassName());
		Left_grzx_qbdd_pj evaluation = Robolectric.buildActivity(Left_grzx_qbdd_pj.class, next).setup().get();
		WebView web = (WebView) evaluation.findViewById(R.id.web);
		String form = shadowOf(web).getLastLoadedUrl();
		// The fixed 9003 must equal received's PayID, since that value was passed to Evaluate.
		assertEquals(Conn.CCY_URL + "Mall/Evaluate?PayID=9003", form);
		assertTrue(get(form).contains("wbn.GetEvaluateMemID("));

		// the page asks for the member; the app answers SubEvaluate(score, memId), which the page posts
		evaluation.GetEvaluateMemID(5);
		// The answer joins the page's score with the logged-in member's id 1001.
		assertEquals("javascript: SubEvaluate(5,1001)", shadowOf(web).getLastLoadedUrl());
		// The page's own post is replayed by hand with the same score and member that SubEvaluate
		// handed back.
		JSONObject answer = new JSONObject(post(Conn.CCY_URL + "Mall/SaveEvaluate", "PayID=9003&Score=5&MemID=1001&Content=good"));
		assertTrue(answer.getBoolean("flag"));
		assertEquals(9003, PersonalCentreApi.api.evaluations.get(0).getInt("PayID"));
		// The order moves from state 2 to 3 once the evaluation is saved.
		assertEquals(3, new JSONObject(get(Conn.CCY_URL + "Mall/GetEvaluateOrder?PayID=9003")).getJSONObject("order").getInt("State"));
		evaluation.WholeOrderList();
		assertEquals(Left_grzx_qbdd.class.getName(), shadowOf(evaluation).getNextStartedActivity().getComponent().getClassName());
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		}
	}

	/** Posts a form as a page does. */
	static String post(String url, String form) throws Exception {
		// Works like a browser form submit: the URL-encoded body is written and closed first, then
		// the whole response is read; an error status makes getInputStream throw.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		}
	}
}
