/* Stand-in for Baidu's search SDK: the transit plans found between two points. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> lines;

	TransitRouteResult(List<TransitRouteLine> lines) {
		this.lines = lines;
	}

	public List<TransitRouteLine> getRouteLines() {
		return lines;
	}
}
