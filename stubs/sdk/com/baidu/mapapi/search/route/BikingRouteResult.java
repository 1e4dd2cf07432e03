/* Stand-in for Baidu's search SDK: a Biking route result (never produced by the stand-in). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
