/*
 * Drives the water-sight screens from the menu to one sight's detail and checks that each labelled
 * phone number there is a link that dials. Each screen is started from the intent the screen
 * before it launched, so the steps must run in this order.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The water sights, a sight's detail, and its labelled phone numbers as dial links. */
@RunWith(RobolectricTestRunner.class)
public class MainShipTest extends CardsTestBase {

	@Test
	public void sightDetailDialsItsNumbers() throws Exception {
		MainShip menu = start(MainShip.class, intent(MainShip.class));
		menu.findViewById(R.id.ship_main_search).performClick();
		MainShipSearch screen = start(MainShipSearch.class, next(menu));
		ListView list = (ListView) screen.findViewById(R.id.ship_search_list);
		// The list fills after a load, so the test waits for both an adapter and exactly two rows
		// before it reads the count label.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("共2个景点", text(screen, R.id.ship_search_list_count));
		tapRow(list, 0);

		MainShipSearchDetail detail = start(MainShipSearchDetail.class, awaitStarted(screen));
		assertEquals("浑河游船", text(detail, R.id.detail_layout_name));
		assertEquals("09:00-17:00", text(detail, R.id.detail_layout_time));
		TextView phone = (TextView) detail.findViewById(R.id.detail_layout_phone);
		// The phone field should hold Spanned text with one ClickableSpan per number. Clicking the
		// second span (index 1) must start a dial intent for the second number only.
		ClickableSpan[] numbers = ((Spanned) phone.getText()).getSpans(0, phone.length(), ClickableSpan.class);
		assertEquals(2, numbers.length);
		numbers[1].onClick(phone);
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:024-23180002", dial.getDataString());
	}
}
