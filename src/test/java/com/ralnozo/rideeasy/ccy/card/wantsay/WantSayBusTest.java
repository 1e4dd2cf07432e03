/*
 * Files a bus complaint: a line is picked from the suggestions the server loads, a type is chosen
 * from the type list and text is entered. The post is then checked against what the server kept.
 * The suggestion adapter has to exist before any text is typed, so the test waits for it first.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A bus complaint on a line picked from the server's lines, with a type, posts and is kept. */
@RunWith(RobolectricTestRunner.class)
public class WantSayBusTest extends CardsTestBase {

	@Test
	public void complaintOnAPickedLineIsPostedAndKept() throws Exception {
		WantSayBus say = start(WantSayBus.class, intent(WantSayBus.class));
		AutoCompleteTextView line = (AutoCompleteTextView) say.findViewById(R.id.search_content_text);
		waitFor(() -> line.getAdapter() != null);
		line.setText("12");
		// Idling the main looper lets the filter for "12" run, and exactly one line must match.
		ShadowLooper.idleMainLooper();
		assertEquals(1, line.getAdapter().getCount());
		line.getOnItemClickListener().onItemClick(null, null, 0, 0);

		say.findViewById(R.id.want_say_bus_type).performClick();
		say.findViewById(R.id.want_say_bus_report_type_text).performClick();
		ListView types = (ListView) say.findViewById(R.id.want_say_bus_type_list);
		// Row 2 is the third report type, which is kept as appeal type 103.
		tapRow(types, 2);
		assertEquals("到站不停", text(say, R.id.want_say_bus_type));
		((EditText) say.findViewById(R.id.want_say_evaluation)).setText("早上八点在中街站没有停车");
		say.findViewById(R.id.want_say_commit).performClick();
		waitFor(say::isFinishing);

		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JSONObject kept = api.busComplaints.get(api.busComplaints.size() - 1);
		assertEquals("12", kept.getString("busLineId"));
		assertEquals("103", kept.getString("appealTypeId"));
		assertEquals("早上八点在中街站没有停车", kept.getString("content"));
		// No phone number is entered on this screen, so the one posted comes from the signed-in
		// member.
		assertEquals("13800000007", kept.getString("phone"));
	}
}
