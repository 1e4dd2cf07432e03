/*
 * Drives a card page through its bridge methods the way the page's links would. It checks the URL
 * the WebView loaded and the page body the local server serves for it, then calls each bridge
 * method directly and starts the screen that call asked for. For the map step, the device fix is
 * set before the map screen starts. That way the start of the bus plan can be checked against that
 * fix, and its end against the card's coordinates.
 */
package com.ralnozo.rideeasy.ccy.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearchBooking;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;
import com.ralnozo.rideeasy.util.BusConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A card page and its "wbn" links: the place's map with the route and bus plan, booking, review. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest extends CardsTestBase {

	@Test
	public void cardPageLinksOpenTheMapBookingAndReview() throws Exception {
		Intent intent = intent(CardDetail.class);
		intent.putExtra("url", "Card/Detail");
		intent.putExtra("titleName", "沈阳站长途客运站");
		CardDetail card = start(CardDetail.class, intent);
		// The last URL the shadowed WebView was asked to load; the next assertion expects the
		// relative "url" extra prefixed with Conn.CCY_URL.
		String page = shadowOf((WebView) card.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Card/Detail", page);
		// Fetches the page from the local server through LeftGywbnTest.get, which returns an empty
		// string on any failure, so a failed fetch fails this contains check instead of throwing.
		assertTrue(LeftGywbnTest.get(page).contains("wbn.AppJumpURL('Card/Map?lng=123.3968&lat=41.7945')"));

		// the page's map link, through the wbn bridge
		card.AppJumpURL("Card/Map?lng=123.3968&lat=41.7945");
		Intent toMap = next(card);
		BDLocation here = new BDLocation();
		here.setLatitude(41.8150);
		here.setLongitude(123.4350);
		// Set before the map screen is built, so the fix is in place when it lays out its markers;
		// the plan start checked below is this latitude, 41.8150.
		LocationService.setLocation(here);
		CardDetailMap map = start(CardDetailMap.class, toMap);
		ShadowLooper.idleMainLooper();
		assertEquals("沈阳站长途客运站", ((android.widget.TextView) map.findViewById(R.id.cardtitle_tv_title)).getText().toString());
		assertEquals(2, map.baiduMap.getMarkers().size());
		map.findViewById(R.id.cardmap_btn_intowebmap).performClick();
		assertEquals(BusPlanList.class.getName(), next(map).getComponent().getClassName());
		assertEquals(41.7945, BusConstants.endSuggestionInfo.pt.latitude, 1e-9);
		assertEquals(41.8150, BusConstants.startSuggestionInfo.pt.latitude, 1e-9);

		card.AppJumpDingPiaoURL("Passenger/CoachBooking");
		CoachSearchBooking booking = start(CoachSearchBooking.class, next(card));
		assertEquals(Conn.CCY_URL + "Passenger/CoachBooking",
				shadowOf((WebView) booking.findViewById(R.id.wvDefaultPolicy)).getLastLoadedUrl());

		card.JumpToEvaluation(14, "沈阳站长途客运站");
		Intent toReview = next(card);
		assertEquals(WantSay.class.getName(), toReview.getComponent().getClassName());
		assertEquals(14, toReview.getIntExtra("plType", 0));
	}
}
