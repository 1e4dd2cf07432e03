/*
 * Builds the Main screen against the local server and polls until its home data have loaded. It
 * then checks the weather and date texts and that a guide picture address points at the local
 * server. It also checks that the bus icon starts BusMain and that the information icon starts a
 * view Intent to an address built from Conn.getServer().
 */
package com.ralnozo.rideeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusMain;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The other version's main page, opened from its Intent: its home data (weather, guide pictures)
 * come from the local server, its bus icon opens the built bus search, and its fixed query address
 * goes to the one server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest {

	@Test
	public void theOldMainPageShowsItsHomeDataAndItsBusIconOpensTheBuiltBusSearch() throws Exception {
		// The returned server is kept because its url() is needed to build the expected guide
		// picture address.
		LocalServer server = LocalServer.start();
		Main main = Robolectric.buildActivity(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class)).setup().get();
		TextView weather = (TextView) main.findViewById(R.id.activity_main_weather_text);
		// Loading ends asynchronously, so the loop sleeps and idles the main looper until both the
		// loaded flag and a ℃ sign in the weather text appear, failing after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!(main.loaded && weather.getText().toString().contains("℃"))) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("晴 -6℃ (-14~-3℃)", weather.getText().toString());
		assertEquals("2026-12-17 星期四", ((TextView) main.findViewById(R.id.activity_main_date)).getText().toString());
		assertTrue(main.guideItems.contains(server.url() + "/ccyweb/shell/banner_home1.png"));

		main.findViewById(R.id.activity_main_bus_icon).performClick();
		assertEquals(BusMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.activity_main_information_icon1).performClick();
		Intent query = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, query.getAction());
		// The expected address is the configured server followed by a fixed path, so the assertion
		// follows whatever Conn.getServer returns.
		assertEquals(Conn.getServer() + "/203.0.113.44/searchsys/", query.getDataString());
	}
}
