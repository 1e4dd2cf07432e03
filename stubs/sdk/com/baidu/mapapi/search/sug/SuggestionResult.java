/* Stand-in for Baidu's search SDK: the places suggested for a typed keyword. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;
		public String uid;

		public SuggestionInfo() {
		}
	}

	private List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	/** Null when nothing matched or the request failed, as the SDK gives. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
