/*
 * Walks the tourism menu into two searches and opens a detail from each: a line found by keyword,
 * and a bus rental found by a condition picked in a spinner. Both branches start from the same
 * menu activity, so it has to stay usable after the first detail opens. The rental branch depends
 * on the spinner's selection being delivered before the search button is clicked.
 */
package com.ralnozo.rideeasy.ccy.card.tourism;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The tourism lines and the bus rentals, each found and opened. */
@RunWith(RobolectricTestRunner.class)
public class TourismTest extends CardsTestBase {

	@Test
	public void tourismLineAndRentalByCreditOpenTheirDetails() throws Exception {
		TourismSearch menu = start(TourismSearch.class, intent(TourismSearch.class));
		menu.findViewById(R.id.tourism_main_province).performClick();
		TourismSearchProvince lines = start(TourismSearchProvince.class, next(menu));
		ListView lineList = (ListView) lines.findViewById(R.id.tourism_province_list);
		// Both lists load asynchronously. Waiting for the two loaded rows first ensures that the
		// later drop to one row comes from the keyword filter and not from the first load.
		waitFor(() -> lineList.getAdapter() != null && lineList.getCount() == 2);
		search(lines, R.id.tourism_province_layout1, "水洞");
		waitFor(() -> lineList.getCount() == 1);
		tapRow(lineList, 0);
		TourismSearchProvinceDetail line = start(TourismSearchProvinceDetail.class, awaitStarted(lines));
		assertEquals("98元", text(line, R.id.detail_layout_price));
		assertEquals("周边旅游专线", text(line, R.id.detail_layout_type));
		assertEquals("沈阳站东广场", text(line, R.id.detail_layout_address));

		menu.findViewById(R.id.tourism_main_rent).performClick();
		TourismSearchRent rentals = start(TourismSearchRent.class, next(menu));
		ListView rentList = (ListView) rentals.findViewById(R.id.tourism_rent_list);
		waitFor(() -> rentList.getAdapter() != null && rentList.getCount() == 2);
		rentals.findViewById(R.id.search_type_image).performClick();
		((Spinner) rentals.findViewById(R.id.search_condition_spinner2)).setSelection(3);
		// Position 3 is the spinner's fourth entry. Idling the main looper lets the spinner's
		// queued selection callback run before the search button reads the condition.
		ShadowLooper.idleMainLooper();
		rentals.findViewById(R.id.search_condition_search).performClick();
		waitFor(() -> rentList.getCount() == 1);
		tapRow(rentList, 0);
		TourismSearchRentDetail rental = start(TourismSearchRentDetail.class, awaitStarted(rentals));
		assertEquals("沈阳畅行旅游包车公司", text(rental, R.id.detail_layout_name));
		assertEquals("024-22510009", text(rental, R.id.detail_layout_fax));
	}
}
