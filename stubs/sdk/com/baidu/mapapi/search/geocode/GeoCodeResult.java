/* Stand-in for Baidu's search SDK: an address-to-point result (never asked for by the code). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
