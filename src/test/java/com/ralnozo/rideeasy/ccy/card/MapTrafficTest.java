/*
 * Starts the traffic map with a fix set through LocationService and checks the traffic layer, the
 * location data and the camera. It then taps the button twice to show that the layer toggles. The
 * fix must be set before the screen is built.
 */
package com.ralnozo.rideeasy.ccy.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The road traffic map opens with the traffic layer on, shows the member's fix, and its button turns the layer off. */
@RunWith(RobolectricTestRunner.class)
public class MapTrafficTest {

	@Test
	public void showsTrafficAndTheFixAndTheButtonTogglesTraffic() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(41.80);
		fix.setLongitude(123.43);
		LocationService.setLocation(fix);
		MapTraffic map = Robolectric.buildActivity(MapTraffic.class).setup().get();
		// Runs posted work so the fix has reached the map before it is read.
		ShadowLooper.idleMainLooper();
		assertTrue(map.baiduMap.isTrafficEnabled());
		assertEquals(41.80, map.baiduMap.getLocationData().latitude, 1e-9);
		// The camera target is not the fix itself: 41.810921 against a fix latitude of 41.80.
		assertEquals(41.810921, map.baiduMap.getMapStatus().target.latitude, 1e-9);

		map.findViewById(R.id.btn_map_traffic).performClick();
		assertFalse(map.baiduMap.isTrafficEnabled());
		map.findViewById(R.id.btn_map_traffic).performClick();
		assertTrue(map.baiduMap.isTrafficEnabled());
	}
}
