package com.ralnozo.rideeasy.ccy.bus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.stubserver.BusApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the bus tests share: the local server at 10:00, a set location, screens, waiting, tapping. */
abstract class BusTestBase {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		LocalServer.start();
		BusApi.time = LocalTime.of(10, 0);
	}

	/** Pauses and closes the screens a test opened (the line detail polls on a timer while resumed). */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	/** The device is at this point: the fix the location client reports and the app's last location. */
	static void locate(double lat, double lng) {
		BDLocation fix = new BDLocation();
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setCity("沈阳市");
		fix.setDistrict("和平区");
		fix.setStreet("胜利南街");
		fix.setStreetNumber("2号");
		LocationService.setLocation(fix);
		BaseActivity.location = fix;
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the screen the activity started last, checking that it is the expected one. */
	<T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(screen.getName()));
		return open(screen, next);
	}

	/** Searches a line on the search screen and opens the result row, as a user does. */
	BusLineDetail_Ys openLine(String keyword, int row) throws InterruptedException {
		final BusSearch search = open(BusSearch.class, intent(BusSearch.class));
		waitFor(() -> !shown(search, R.id.RelativeLayoutJiazai));
		((TextView) search.findViewById(R.id.search_content_text)).setText(keyword);
		search.findViewById(R.id.search_confirm_text).performClick();
		waitFor(() -> rows(search, R.id.bus_search_list) > row);
		tapRow(search, R.id.bus_search_list, row);
		final BusLineDetail_Ys line = follow(search, BusLineDetail_Ys.class);
		waitFor(() -> rows(line, R.id.listView1) > 0);
		return line;
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Runs the main looper until the condition holds: the screens and searches work on threads of their own. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A row as the list draws it. */
	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of a row's TextView. */
	static String rowText(Activity activity, int listId, int position, int textId) {
		return ((TextView) row(activity, listId, position).findViewById(textId)).getText().toString();
	}

	/** A user's tap on a row. */
	static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(row(activity, listId, position), position, position);
	}
}
