/*
 * Lists the garages, filters them by a brand typed into the conditions panel, and opens the one
 * garage left to check its detail fields. The count in the list header is what waitFor watches for
 * each server answer.
 */
package com.ralnozo.rideeasy.ccy.card.repaircar;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Garages, found by the car brand they repair, and a garage's detail. */
@RunWith(RobolectricTestRunner.class)
public class RepairCarTest extends CardsTestBase {

	@Test
	public void garagesFilteredByBrandAndOpened() throws Exception {
		RepairCar screen = start(RepairCar.class, intent(RepairCar.class));
		ListView list = (ListView) screen.findViewById(R.id.repair_car_list);
		waitFor(() -> list.getAdapter() != null && text(screen, R.id.repair_car_list_count).equals("共2家维修企业"));

		// Opens the conditions panel that holds the brand box and its search button.
		screen.findViewById(R.id.search_type_image).performClick();
		((EditText) screen.findViewById(R.id.search_condition_edittext)).setText("本田");
		screen.findViewById(R.id.search_condition_search).performClick();
		waitFor(() -> text(screen, R.id.repair_car_list_count).equals("共1家维修企业"));
		assertEquals("沈阳快修汽车服务站", row(list, 0, R.id.bus_search_company_item_content));

		tapRow(list, 0);
		RepairCarDetail detail = start(RepairCarDetail.class, awaitStarted(screen));
		assertEquals("沈阳市大东区东望街15号", text(detail, R.id.detail_layout_address));
		// Compared after trim, so blanks around the phone number don't count.
		assertEquals("024-88410001", text(detail, R.id.detail_layout_phone).trim());
		assertEquals("小修、维护", text(detail, R.id.detail_layout_range));
	}
}
