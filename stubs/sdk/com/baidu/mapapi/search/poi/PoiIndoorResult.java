/* Stand-in for Baidu's search SDK: an indoor POI result (never produced by the stand-in). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
