package com.ralnozo.rideeasy.ccy.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.webView.WebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C19: About, opened as the personal page opens it: the server's About page, whose help links open the help page. */
@RunWith(RobolectricTestRunner.class)
public class LeftGywbnTest {

	@Before
	public void startServer() throws Exception {
		LocalServer.start();
	}

	@Test
	public void showsTheAboutPageAndOpensHelp() {
		Left_gywbn about = Robolectric.buildActivity(Left_gywbn.class,
				new Intent(RuntimeEnvironment.getApplication(), Left_gywbn.class)).setup().get();
		String page = shadowOf((WebView) about.findViewById(R.id.webbrowser)).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Mall/AboutWBN", page);
		assertTrue(get(page).contains("wbn.HelpDetail('2')"));

		about.HelpDetail("2");
		Intent help = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(get(help.getStringExtra("url")).contains("使用帮助"));
	}

	static String get(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
