/* Stand-in for Baidu's search SDK: one line in one direction, with its stops in riding order. */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BusLineResult extends SearchResult {

	public static class BusStation {
		private final String title;
		private final LatLng location;

		BusStation(String title, LatLng location) {
			this.title = title;
			this.location = location;
		}

		public String getTitle() {
			return title;
		}

		public LatLng getLocation() {
			return location;
		}
	}

	private final String busLineName;
	private final List<BusStation> stations;

	BusLineResult(String busLineName, List<BusStation> stations) {
		this.busLineName = busLineName;
		this.stations = stations;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public List<BusStation> getStations() {
		return stations;
	}
}
