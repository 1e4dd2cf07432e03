/* Stand-in for Baidu's search SDK: the public transport plans found between two points. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class MassTransitRouteResult extends SearchResult {
	private final List<MassTransitRouteLine> lines;

	MassTransitRouteResult(List<MassTransitRouteLine> lines) {
		this.lines = lines;
	}

	public List<MassTransitRouteLine> getRouteLines() {
		return lines;
	}
}
