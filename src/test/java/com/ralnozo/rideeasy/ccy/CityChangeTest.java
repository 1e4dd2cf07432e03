package com.ralnozo.rideeasy.ccy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's city title opens the city screen, which shows the current city and the one the device is located in; a tapped city becomes the current one. */
@RunWith(RobolectricTestRunner.class)
public class CityChangeTest {

	@Test
	public void theLocatedCityIsShown() throws Exception {
		LocalServer.start();
		Activity main = StartHost.launch();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened before (settings prompts)
		}
		main.findViewById(R.id.tv_title).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CityChangeActivity.class.getName(), intent.getComponent().getClassName());
		// the device has travelled to Dalian
		BDLocation fix = new BDLocation();
		fix.setLatitude(38.914);
		fix.setLongitude(121.614);
		fix.setCity("大连市");
		LocationService.setLocation(fix);
		Activity city = Robolectric.buildActivity(CityChangeActivity.class, intent).setup().get();
		TextView located = (TextView) city.findViewById(R.id.location_city_text);
		assertTrue(StartHost.waitFor(() -> "大连".equals(located.getText().toString()), 5000));
		assertEquals("当前:沈阳", ((TextView) city.findViewById(R.id.current_city_text)).getText().toString());
		city.findViewById(R.id.city_text2).performClick();
		assertEquals("铁岭", CityConstants.getCurentCity());
		assertEquals(CityConstants.TIELING_CODE, CityConstants.getCityCode());
		assertTrue(CityConstants.isNeedRefresh);
		assertTrue(city.isFinishing());
	}
}
