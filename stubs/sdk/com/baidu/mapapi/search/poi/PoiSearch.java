/*
 * Stand-in for Baidu's POI search: the local server matches the keyword against the places,
 * stations and lines of its city data (/baidu/poi; a line comes once per direction, named
 * "N(first-last)", as bus or subway line). Keyword found only in another city than the one asked
 * for: AMBIGUOUS_KEYWORD with that city. The listener gets the result on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || listener == null || option == null || option.city == null || option.keyword == null) {
			return false;
		}
		StandInServer.ask("/baidu/poi", new StandInServer.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (destroyed) {
					return;
				}
				List<PoiInfo> pois = null;
				List<CityInfo> cities = null;
				SearchResult.ERRORNO error = SearchResult.ERRORNO.NETWORK_ERROR;
				if (answer != null) {
					JSONArray list = answer.optJSONArray("list");
					JSONArray other = answer.optJSONArray("cities");
					if (list != null && list.length() > 0) {
						error = SearchResult.ERRORNO.NO_ERROR;
						pois = new ArrayList<PoiInfo>();
						for (int i = 0; i < list.length(); i++) {
							pois.add(PoiInfo.fromJson(list.optJSONObject(i)));
						}
					} else if (other != null && other.length() > 0) {
						error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
						cities = new ArrayList<CityInfo>();
						for (int i = 0; i < other.length(); i++) {
							CityInfo city = new CityInfo();
							city.city = other.optJSONObject(i).optString("city");
							city.num = other.optJSONObject(i).optInt("num");
							cities.add(city);
						}
					} else {
						error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					}
				}
				PoiResult result = new PoiResult(pois, cities);
				result.error = error;
				listener.onGetPoiResult(result);
			}
		}, "city", option.city, "keyword", option.keyword, "pageNum", option.pageNum);
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
