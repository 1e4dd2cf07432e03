/* Stand-in for Baidu's search SDK: a city with matches, offered when a keyword is ambiguous. */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
