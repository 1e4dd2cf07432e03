/*
 * Stand-in for the overlayutil demo helper that shows one transit plan: start and end markers
 * (icons a subclass may give) and a marker where each leg begins.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine mRouteLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		mRouteLine = line;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null || mRouteLine.getAllStep() == null || mRouteLine.getAllStep().isEmpty()) {
			return options;
		}
		List<TransitRouteLine.TransitStep> steps = mRouteLine.getAllStep();
		// Marks each leg's entrance, from the second leg on, with one fixed icon, whereas the
		// overlayutil TransitRouteOverlay picks the icon by leg type and also draws each leg as a
		// polyline.
		for (int i = 1; i < steps.size(); i++) {
			if (steps.get(i).getEntrance() != null) {
				options.add(new MarkerOptions().position(steps.get(i).getEntrance()).title(steps.get(i).getInstructions())
						.zIndex(10).icon(BitmapDescriptorFactory.fromResource(android.R.drawable.presence_online)));
			}
		}
		BitmapDescriptor start = getStartMarker();
		BitmapDescriptor end = getTerminalMarker();
		if (steps.get(0).getEntrance() != null) {
			options.add(new MarkerOptions().position(steps.get(0).getEntrance()).zIndex(10)
					.icon(start != null ? start : BitmapDescriptorFactory.fromResource(android.R.drawable.star_on)));
		}
		if (steps.get(steps.size() - 1).getExit() != null) {
			options.add(new MarkerOptions().position(steps.get(steps.size() - 1).getExit()).zIndex(10)
					.icon(end != null ? end : BitmapDescriptorFactory.fromResource(android.R.drawable.star_off)));
		}
		return options;
	}
}
