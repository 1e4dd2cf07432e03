/*
 * Sets BaseActivity.location before the school list starts, so distances are measured from that
 * point. It then narrows the list with the licence spinner and opens the one school left. The
 * count in the list header tells waitFor that each server answer has been shown.
 */
package com.ralnozo.rideeasy.ccy.card.learncar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.location.BDLocation;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Driving schools near the member, a licence filter, and a school's detail. */
@RunWith(RobolectricTestRunner.class)
public class LearnCarTest extends CardsTestBase {

	@Test
	public void schoolsNearestFirstFilteredByLicenceAndOpened() throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(41.7955);
		here.setLongitude(123.399);
		BaseActivity.location = here;
		LearnCar screen = start(LearnCar.class, intent(LearnCar.class));
		ListView list = (ListView) screen.findViewById(R.id.learn_car_list);
		waitFor(() -> list.getAdapter() != null && text(screen, R.id.learn_car_list_count).equals("共3所驾校"));
		assertEquals("沈阳顺达驾校", row(list, 0, R.id.bus_search_company_item_content));
		// Measured from 41.7955, 123.399, the first row's school is 7.3 km away.
		assertEquals("7.3公里", row(list, 0, R.id.bus_search_company_item_distance));

		// the conditions: licence A1 only
		screen.findViewById(R.id.search_type_image).performClick();
		((Spinner) screen.findViewById(R.id.search_condition_spinner1)).setSelection(6);
		// Runs the spinner's selection callback, posted to the main looper, before the search
		// reads it; position 6 is the A1 licence.
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.search_condition_search).performClick();
		waitFor(() -> text(screen, R.id.learn_car_list_count).equals("共1所驾校"));
		assertEquals("沈阳北方驾校", row(list, 0, R.id.bus_search_company_item_content));

		tapRow(list, 0);
		LearnCarDetail detail = start(LearnCarDetail.class, awaitStarted(screen));
		assertEquals("沈阳北方驾校", text(detail, R.id.tv_title));
		assertEquals("A1 9800元", text(detail, R.id.detail_layout_price));
		assertEquals("024-89770003", text(detail, R.id.detail_layout_phone));
		// no pictures: the picture row is hidden; no website either
		assertEquals(View.GONE, detail.findViewById(R.id.detail_layout_image_layout).getVisibility());
		// Both rows are hidden outright, not just left empty, when the school has neither pictures
		// nor a website.
		assertEquals(View.GONE, detail.findViewById(R.id.detail_layout_web_layout).getVisibility());
	}
}
