/* Stand-in for Baidu's search SDK: a Walking route result (never produced by the stand-in). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
