/*
 * Only driving results are acted on; the other route kinds arrive at empty methods. A good driving
 * result replaces the overlay the activity keeps in overlayManager, so the previous route comes
 * off the map before the new one goes on.
 */
package com.ralnozo.rideeasy.ccy.card;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Draws the planned driving route from the member's place to the destination, with the start and
 * end icons, and fits the map to it. A failed plan leaves the map as it is.
 */
class CardDetailMapRouteListener implements OnGetRoutePlanResultListener {
	private final CardDetailMap activity;

	CardDetailMapRouteListener(CardDetailMap activity) {
		this.activity = activity;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Gives up on a null result, any search error, or a map view already gone after onDestroy.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || activity.mapView == null) {
			return;
		}
		if (activity.overlayManager != null) {
			activity.overlayManager.removeFromMap();
		}
		// The anonymous subclass swaps the overlay's default start and end markers for the
		// activity's own icons.
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(activity.baiduMap) {
			@Override
			public BitmapDescriptor getStartMarker() {
				return activity.startIcon;
			}

			@Override
			public BitmapDescriptor getTerminalMarker() {
				return activity.endIcon;
			}
		};
		// Only the first route line of the result is drawn; storing the overlay lets the next
		// result remove it.
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		overlay.zoomToSpan();
		activity.overlayManager = overlay;
	}

	/**
	 * Required by the interface; this screen plans no walking, transit or other routes, so these
	 * do nothing.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult result) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}
}
