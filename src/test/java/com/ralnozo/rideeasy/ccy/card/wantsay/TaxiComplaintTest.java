/*
 * Fills in the taxi complaint form and checks both a successful post and an empty one that is
 * refused. A shared helper opens the form, waits for the complaint types and picks a plate from
 * the server's suggestions, which fills in the company and the area. Each test then chooses a type
 * in the dialog. The successful test also picks a date in a separate picker screen, delivers that
 * result back to the form, and compares what the server kept with what the form showed.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.ccy.card.wantsay.schedule.ScheduleDataPick;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Taxi complaints, with the plate checked against the server and the time picked in the date picker. */
@RunWith(RobolectricTestRunner.class)
public class TaxiComplaintTest extends CardsTestBase {

	/** The complaint page, its types loaded and a known plate picked from the suggestions. */
	private TaxiComplaintMainActivity complaintWithPlate() throws Exception {
		TaxiComplaintMainActivity main = start(TaxiComplaintMainActivity.class, intent(TaxiComplaintMainActivity.class));
		// The types come from a static list in TaxiComplaintState. Waiting for its three entries
		// keeps the later dialog clicks from landing on an empty list.
		waitFor(() -> TaxiComplaintState.getTaxicomplainttypes().size() == 3);
		main.findViewById(R.id.tv_tc_second).performClick();
		AutoCompleteTextView plate = (AutoCompleteTextView) main.findViewById(R.id.taxi_complaint_plate_number_text);
		plate.setText("辽AT12");
		// The partial plate has to narrow the suggestions to exactly one, and that one is picked
		// below.
		waitFor(() -> plate.getAdapter() != null && plate.getAdapter().getCount() == 1);
		// picking the suggestion puts its plate in the field, as the drop-down does
		plate.setText(plate.getAdapter().getItem(0).toString());
		// The listener is called with position 0 and null views, so it has to take the pick from
		// the field or the adapter, not from the view arguments.
		plate.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("沈阳金桥出租汽车有限公司", text(main, R.id.taxi_complaint_company_name_text));
		assertEquals("和平区", text(main, R.id.taxi_complaint_area_text));
		return main;
	}

	@Test
	public void complaintWithAPickedDatePosts() throws Exception {
		TaxiComplaintMainActivity main = complaintWithPlate();
		main.findViewById(R.id.taxi_complaint_type_LinearLayout).performClick();
		// Item 1 of the type dialog is the detour type, which is kept as type 22 in the posted
		// complaint.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("绕路", text(main, R.id.taxi_complaint_type_text));

		main.findViewById(R.id.taxi_complaint_time_LinearLayout).performClick();
		Intent toPicker = next(main);
		ScheduleDataPick picker = start(ScheduleDataPick.class, toPicker);
		findText(picker.findViewById(R.id.calendar), "15").performClick();
		picker.findViewById(R.id.data_pick_finish).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(15, picked.getIntExtra("day", 0));
		shadowOf(main).receiveResult(toPicker, Activity.RESULT_OK, picked);
		// The expected time is rebuilt from the picker's own extras, with the day fixed at 15 as
		// tapped, so the check does not depend on the current date. For example, month 3, hour 9
		// and minuts 5 give year-03-15 09:05.
		String time = String.format("%d-%02d-15 %02d:%02d", picked.getIntExtra("year", 0), picked.getIntExtra("month", 0),
				picked.getIntExtra("hour", 0), picked.getIntExtra("minuts", 0));
		assertEquals(time, text(main, R.id.taxi_complaint_time_text));

		((EditText) main.findViewById(R.id.taxi_complaint_content_text)).setText("司机绕路多收费");
		main.findViewById(R.id.taxi_complaint_commit_text).performClick();
		waitFor(main::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The last entry in the kept complaints is the one just posted. The full plate 辽AT1234
		// shows that the picked suggestion was posted, not the typed prefix.
		JSONObject kept = api.taxiComplaints.get(api.taxiComplaints.size() - 1);
		assertEquals(time, kept.getString("timePoint"));
		assertEquals("辽AT1234", kept.getString("carNo"));
		assertEquals("22", kept.getString("type"));
		assertEquals("41", kept.getString("precinct"));
		assertEquals("司机绕路多收费", kept.getString("content"));
		assertEquals("7", kept.getString("memId"));
	}

	@Test
	public void emptyComplaintIsRefusedBeforePosting() throws Exception {
		// The count is taken first so the check below can show that no complaint was posted.
		int before = api.taxiComplaints.size();
		TaxiComplaintMainActivity main = complaintWithPlate();
		main.findViewById(R.id.taxi_complaint_type_LinearLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		main.findViewById(R.id.taxi_complaint_commit_text).performClick();
		ShadowLooper.idleMainLooper();
		// Submitting with no content must stop at this toast: the kept count stays the same and
		// the screen stays open.
		assertEquals("投诉内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, api.taxiComplaints.size());
		assertTrue(!main.isFinishing());
	}

	/**
	 * Searches the view tree depth first for the first TextView whose text equals the given
	 * string, and returns null if there is none. The tests use it to find the day cell "15" in the
	 * calendar.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
