package com.ralnozo.rideeasy.load;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.mainbanner.MainGuideGallery;
import com.ralnozo.rideeasy.ccy.mainbanner.Main_Static_List;
import com.ralnozo.rideeasy.ccy.more.CcyMoreGuideGallery;
import com.ralnozo.rideeasy.ccy.more.Ccy_More_Static_List;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens the server's data names: a home (Position 0) or More (Position 6) banner of type 3, tapped on its page. */
public final class ServerItems {

	/** Opens the main screen and taps the banner that names the screen; the Intent the tap started. */
	public static Intent tap(Class<? extends Activity> screen) throws Exception {
		for (String position : new String[] { "0", "6" }) {
			JSONArray banners = LocalServer.start().data.getJSONObject("shell").getJSONObject("banners").getJSONArray(position);
			for (int i = 0; i < banners.length(); i++) {
				if (banners.getJSONObject(i).getInt("Asmt_Type") == 3
						&& banners.getJSONObject(i).getString("Asmt_URL").equals(screen.getName())) {
					return tap("0".equals(position), i, banners.length());
				}
			}
		}
		throw new AssertionError("no server item names " + screen.getName());
	}

	private static Intent tap(boolean home, int index, int count) throws Exception {
		// as in a new process: the More page sets its gallery up only when it fetches the banners itself
		Ccy_More_Static_List.clearData();
		Activity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		Class<?> type = home ? MainGuideGallery.class : CcyMoreGuideGallery.class;
		long end = System.currentTimeMillis() + 15000;
		Gallery gallery = null;
		for (int page = 0; gallery == null || gallery.getOnItemClickListener() == null
				|| (home ? Main_Static_List.getListMain_Banner().size() : Ccy_More_Static_List.getCcy_More_Banners().size()) != count;) {
			assertTrue("the banners did not come", System.currentTimeMillis() < end);
			gallery = (Gallery) find(pager, type);
			if (gallery == null) {
				// the page is shown
				pager.setCurrentItem(page++ % pager.getAdapter().getCount());
			}
			StartHost.idle();
		}
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the main screen started on its own
		}
		gallery.performItemClick(null, index, index);
		return shadowOf(main).getNextStartedActivity();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
