/* Stand-in for Baidu's search SDK: the places (and lines) a POI search found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final List<CityInfo> suggestCities;

	PoiResult(List<PoiInfo> pois, List<CityInfo> suggestCities) {
		this.pois = pois;
		this.suggestCities = suggestCities;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** The cities that hold matches, when the keyword was not found in the city asked for. */
	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}
}
