/*
 * Stand-in for Baidu's suggestion search: the local server matches the keyword against the
 * stations, places and lines of its city data (/baidu/suggestion); the listener gets the
 * suggestions on the main thread.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;
	private boolean destroyed;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (destroyed || listener == null || option == null || option.keyword == null || option.city == null) {
			return false;
		}
		StandInServer.ask("/baidu/suggestion", new StandInServer.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (destroyed) {
					return;
				}
				JSONArray list = answer == null ? null : answer.optJSONArray("list");
				List<SuggestionResult.SuggestionInfo> infos = null;
				if (list != null && list.length() > 0) {
					infos = new ArrayList<SuggestionResult.SuggestionInfo>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);
						SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
						info.key = item.optString("key");
						info.city = item.optString("city");
						info.district = item.optString("district");
						info.uid = item.optString("uid");
						if (item.has("lat")) {
							info.pt = new LatLng(item.optDouble("lat"), item.optDouble("lng"));
						}
						infos.add(info);
					}
				}
				SuggestionResult result = new SuggestionResult(infos);
				result.error = answer == null ? SearchResult.ERRORNO.NETWORK_ERROR
						: infos == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
				listener.onGetSuggestionResult(result);
			}
		}, "keyword", option.keyword, "city", option.city, "citylimit", option.cityLimit);
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
