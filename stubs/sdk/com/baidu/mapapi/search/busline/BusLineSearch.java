/*
 * Stand-in for Baidu's line search: the local server answers the stops of the line direction the
 * uid names (/baidu/busline), from its city data; the listener gets them on the main thread.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
	private OnGetBusLineSearchResultListener listener;
	private boolean destroyed;

	private BusLineSearch() {
	}

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchBusLine(BusLineSearchOption option) {
		// A missing option, city or uid gives false here, whereas Baidu's BusLineSearch throws
		// IllegalArgumentException.
		if (destroyed || listener == null || option == null || option.uid == null || option.city == null) {
			return false;
		}
		StandInServer.ask("/baidu/busline", new StandInServer.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (destroyed) {
					return;
				}
				JSONArray stops = answer == null ? null : answer.optJSONArray("stations");
				List<BusLineResult.BusStation> stations = new ArrayList<BusLineResult.BusStation>();
				for (int i = 0; stops != null && i < stops.length(); i++) {
					JSONObject stop = stops.optJSONObject(i);
					stations.add(new BusLineResult.BusStation(stop.optString("title"),
							new LatLng(stop.optDouble("lat"), stop.optDouble("lng"))));
				}
				BusLineResult result = new BusLineResult(answer == null ? null : answer.optString("name", null), stations);
				result.error = answer == null ? SearchResult.ERRORNO.NETWORK_ERROR
						: stations.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
				listener.onGetBusLineResult(result);
			}
		}, "city", option.city, "uid", option.uid);
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
