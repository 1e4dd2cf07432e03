package com.ralnozo.rideeasy.ccy.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plan a route from here to a place chosen from the suggestions, and open the line of its bus step. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteTest extends BusTestBase {

	@Test
	public void aPlanFromHereToZhongjieListsLineOneWhoseBusStepOpensTheLine() throws Exception {
		locate(41.7946, 123.3990); // about 100 m south of the 沈阳站 stop
		final BusGoWhere goWhere = open(BusGoWhere.class, intent(BusGoWhere.class));
		waitFor(() -> text(goWhere, R.id.autoCompleteTextView1).equals("我的位置(此处可输入其他位置)"));
		// tapping the end field takes the focus from the start, which keeps the current location
		TextView start = (TextView) goWhere.findViewById(R.id.autoCompleteTextView1);
		start.getOnFocusChangeListener().onFocusChange(start, false);
		assertEquals("我的位置(此处可输入其他位置)", start.getText().toString());
		TextView end = (TextView) goWhere.findViewById(R.id.autoCompleteTextView2);
		end.setText("中街");
		goWhere.findViewById(R.id.bus_go_where_search).performClick();

		// The end is chosen among the places matching what was typed
		Intent pick = shadowOf(goWhere).getNextStartedActivity();
		final BusSelectStartPlace picker = open(BusSelectStartPlace.class, pick);
		assertEquals("选择终点", text(picker, R.id.tv_title));
		waitFor(() -> rows(picker, R.id.bus_select_list) > 0);
		assertEquals("中街", rowText(picker, R.id.bus_select_list, 0, R.id.bus_select_list_item_name));
		tapRow(picker, R.id.bus_select_list, 0);
		assertTrue(picker.isFinishing());
		shadowOf(goWhere).receiveResult(pick, Activity.RESULT_OK, null);

		final BusPlanList plans = follow(goWhere, BusPlanList.class);
		waitFor(() -> rows(plans, R.id.bus_plan_list) >= 2);
		int lineOne = -1;
		for (int i = 0; i < rows(plans, R.id.bus_plan_list); i++) {
			if (rowText(plans, R.id.bus_plan_list, i, R.id.bus_plan_list_item_name).equals("1路")) {
				lineOne = i;
			}
		}
		assertTrue("no plan on line 1", lineOne >= 0);
		assertTrue(rowText(plans, R.id.bus_plan_list, lineOne, R.id.bus_plan_list_item_content).contains("5站 · 步行"));

		tapRow(plans, R.id.bus_plan_list, lineOne);
		final BusPlanListDetail detail = follow(plans, BusPlanListDetail.class);
		assertEquals(4, rows(detail, R.id.bus_plan_list_detail_list)); // start, walk, ride, end
		assertTrue(rowText(detail, R.id.bus_plan_list_detail_list, 1, R.id.bus_plan_list_detail_walk_name).startsWith("步行约"));
		View ride = row(detail, R.id.bus_plan_list_detail_list, 2);
		assertEquals("沈阳站", ((TextView) ride.findViewById(R.id.bus_plan_list_detail_bus_start_name)).getText().toString());
		assertEquals("中街", ((TextView) ride.findViewById(R.id.bus_plan_list_detail_bus_end_name)).getText().toString());

		// the ride's line, in the direction its instruction names, opens at the boarding stop
		tapRow(detail, R.id.bus_plan_list_detail_list, 2);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		JSONObject info = new JSONObject(shadowOf(detail).peekNextStartedActivity().getStringExtra("searchInfo"));
		assertEquals("1路(沈阳站-中街)", info.getString("AllName"));
		final BusLineDetail_Ys line = follow(detail, BusLineDetail_Ys.class);
		waitFor(() -> text(line, R.id.textViewRemark).equals("沈阳站"));
		assertEquals("1路", text(line, R.id.tv_title));
	}
}
