/*
 * Reaches the life assistant the way the home screen's item does, then walks the nearby shops:
 * their map and evaluation pages, whose bridge methods are called directly, and the review form's
 * result. The shop list is rebuilt after the banner route is replaced with an empty list, to check
 * that the shops still load and the loading cover hides. The test ends with the life hall's goods,
 * opened from the menu built at the top.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.load.ServerItems;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The shops near the member (map, evaluations through the store pages) and the life hall's goods. */
@RunWith(RobolectricTestRunner.class)
public class LifeAssistantTest extends CardsTestBase {

	@Test
	public void nearbyShopsTheirPagesAndTheLifeHall() throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(41.8150);
		here.setLongitude(123.4350);
		BaseActivity.location = here;
		LocationService.setLocation(here);
		// Only the Intent is kept from the home screen's item; the menu itself is built from it
		// after the login is redone.
		Intent toMenu = ServerItems.tap(LifeAssistant.class);
		startServerAndLogIn(); // the main screen logged out the test's member, whom the server doesn't know
		LifeAssistant menu = start(LifeAssistant.class, toMenu);
		menu.findViewById(R.id.life_main_shops).performClick();
		FragmentFJCS shops = start(FragmentFJCS.class, next(menu));
		ListView list = (ListView) shops.findViewById(R.id.listView1);
		// Three adapter rows are the banner gallery and two shops, so position 1 below is the
		// nearest shop.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// the banner gallery heads the list; then the shops, nearest first
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("1.惠民生鲜超市", ((TextView) first.findViewById(R.id.supermarket_name)).getText().toString());
		assertEquals("送货时间:24小时", ((TextView) first.findViewById(R.id.supermarket_time_text)).getText().toString());

		first.findViewById(R.id.supermarket_map_img).performClick();
		FJCS_StoreMap map = start(FJCS_StoreMap.class, next(shops));
		// The shop's id, 2, and the fix's longitude, 123.435, go into the map URL.
		assertTrue(shadowOf((WebView) map.findViewById(R.id.webView1)).getLastLoadedUrl()
				.startsWith(Conn.CCY_URL + "Mall/StoreMap?id=2&longitude=123.435"));

		first.findViewById(R.id.supermarket_comment).performClick();
		DZHY_StoreEvaluate evaluations = start(DZHY_StoreEvaluate.class, next(shops));
		assertEquals(Conn.CCY_URL + "Mall/StoreEvaluate?type=1&ID=2&Name=" + android.net.Uri.encode("惠民生鲜超市"),
				shadowOf((WebView) evaluations.findViewById(R.id.webView1)).getLastLoadedUrl());
		// the page's "写评价" button, through the wbn bridge
		evaluations.SubEvaluate(1, 2, "惠民生鲜超市");
		Intent toForm = next(evaluations);
		DZHY_StoreSubEvaluate form = start(DZHY_StoreSubEvaluate.class, toForm);
		form.GetEvaluateMemID();
		ShadowLooper.idleMainLooper();
		// GetEvaluateMemID posts its reply; after idling, the page is called with SubEvaluate and
		// member ID 7 from the login in the base class.
		assertEquals("javascript: SubEvaluate(7)", shadowOf((WebView) form.findViewById(R.id.webView1)).getLastLoadedUrl());
		form.StoreEvaluate(1, "惠民生鲜超市", 2);
		// StoreEvaluate shows a thanks dialog; ShadowDialog gives the most recent one shown.
		Dialog thanks = ShadowDialog.getLatestDialog();
		thanks.findViewById(R.id.dialog_left_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());

		// with no banner pictures the shops are still listed, and the loading cover goes
		server.route("/ccy/RollingPicOrg", r -> new JSONObject().put("options", new JSONArray()));
		// The route replaced just above now answers RollingPicOrg with an empty options array, and
		// a new shop screen is built so it asks again.
		FragmentFJCS bare = start(FragmentFJCS.class, intent(FragmentFJCS.class));
		ListView bareList = (ListView) bare.findViewById(R.id.listView1);
		waitFor(() -> bareList.getAdapter() != null && bareList.getAdapter().getCount() == 3);
		// INVISIBLE is the state the loading cover is left in once the list is filled.
		assertEquals(View.INVISIBLE, bare.findViewById(R.id.RelativeLayoutJiazai).getVisibility());

		menu.findViewById(R.id.life_main_hall).performClick();
		// The menu built at the top is reused; its hall button starts the goods list.
		FragmentWFF hall = start(FragmentWFF.class, next(menu));
		ListView goods = (ListView) hall.findViewById(R.id.listView1);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
		View item = goods.getAdapter().getView(1, null, goods);
		assertEquals("东北大米5kg", ((TextView) item.findViewById(R.id.wff_item_name)).getText().toString());
		assertEquals("赠送2M流量", ((TextView) item.findViewById(R.id.wff_item_content)).getText().toString());
	}
}
