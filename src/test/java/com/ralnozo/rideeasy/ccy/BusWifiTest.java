/*
 * Runs the home screen's bus Wi-Fi flow against the local server. A logged-in user is stored and
 * the host is launched. The Wi-Fi icon adds the open network a scan reports, and a broadcast says
 * the device joined it. The test then follows the portal login until the app shows its success
 * toast and the download page loads. The `PortalWebView` shadow records the web view that last got
 * a client, which is how the test reaches the off-screen portal view.
 */
package com.ralnozo.rideeasy.ccy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * On a bus, the home page's Wi-Fi icon adds the open network "chengcheyi" the device sees;
 * once the device has joined it, the app signs it in at the network's portal, which then lets it online.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusWifiTest.PortalWebView.class)
public class BusWifiTest {

	@Test
	public void theBusWifiIsJoinedAndFoundOnline() throws Exception {
		LocalServer.start();
		LoginUser user = new LoginUser();
		user.setID("1001");
		user.setLoginName("13800138001");
		// The login token comes from the server, so the server later accepts this user.
		user.setLoginToken(new JSONObject(BllHttpGet.sendIMUrl("Home/GetUserLoginToken?userid=1001")).getString("token"));
		AccountManager.setLoginUser(user);
		// Saved to preferences so the launched host finds the user logged in.
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		Activity main = StartHost.launch();
		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// The single scan result has only "[ESS]" and no security flags, so the network is open.
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("chengcheyi", "02:00:00:00:00:01", "[ESS]", -50, 2437)));

		main.findViewById(R.id.ccy_main_wifi_image).performClick();
		// Exactly one network is added, its SSID wrapped in quotes as `WifiConfiguration`
		// requires, with no key management.
		List<WifiConfiguration> added = wifi.getConfiguredNetworks();
		assertEquals(1, added.size());
		assertEquals("\"chengcheyi\"", added.get(0).SSID);
		assertTrue(added.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

		// the device joins the network
		WifiInfo joined = ShadowWifiInfo.newInstance();
		// The joined connection uses the id of the network just added, so the app can see it is on
		// that network.
		shadowOf(joined).setSSID("chengcheyi");
		shadowOf(joined).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(joined).setNetworkId(added.get(0).networkId);
		shadowOf(wifi).setConnectionInfo(joined);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The app learns of the connection only through this broadcast.
		main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));

		// not online yet: the portal sends the app's web view to its login page, which the app reads
		assertTrue(StartHost.waitFor(() -> PortalWebView.last != null
				&& String.valueOf(shadowOf(PortalWebView.last).getLastLoadedUrl()).contains("wap.rideapp.example"), 10000));
		// Redirects are not followed so the portal's `Location` header, which holds the login URL,
		// can be read.
		HttpURLConnection probe = (HttpURLConnection) new URL(shadowOf(PortalWebView.last).getLastLoadedUrl()).openConnection();
		probe.setInstanceFollowRedirects(false);
		String login = probe.getHeaderField("Location");
		assertTrue(login, login.contains("wlanuserip="));
		// Calling `onPageFinished` with the login URL hands it to the app's client, as a real page
		// load would.
		shadowOf(PortalWebView.last).getWebViewClient().onPageFinished(PortalWebView.last, login);
		assertTrue(StartHost.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// now online: the portal lets the page through
		assertTrue(Jsoup.parse(new URL(shadowOf(PortalWebView.last).getLastLoadedUrl()), 5000).title().equals("乘车易-下载"));
	}

	/** Web views keep the last one given a client: the portal's, which the home page makes off screen. */
	@Implements(WebView.class)
	public static class PortalWebView extends ShadowWebView {
		/**
		 * Static so the test can read it without a handle on the view; each `setWebViewClient`
		 * call overwrites it.
		 */
		static WebView last;
		/**
		 * Robolectric fills this with the WebView the shadow belongs to.
		 */
		@RealObject
		WebView real;

		@Implementation
		@Override
		protected void setWebViewClient(WebViewClient client) {
			// Calling super keeps the client stored, so `getWebViewClient` still returns it.
			super.setWebViewClient(client);
			last = real;
		}
	}
}
