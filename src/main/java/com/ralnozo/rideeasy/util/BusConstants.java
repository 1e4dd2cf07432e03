/*
 * Holds app-wide shared state for the bus feature in public static fields: fixed coordinates, the
 * city name, a search radius, and cached route, bus-line and suggestion results that screens write
 * and read directly. isEffictiveBusLineResult checks whether the cached bus-line data can be used.
 */
package com.ralnozo.rideeasy.util;

import android.text.TextUtils;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BusConstants {
    public static final double latitude = 41.797957;
    public static final double longitude = 123.439555;
    public static final String city = "沈阳";//当前选择的公交城市
    public static final int aroundRadius = 500;//我的周边搜索的范围
    /**
     * Mutable static lists shared by every caller; replacing or clearing them affects all screens
     * reading them.
     */
    public static List<MassTransitRouteLine> transitRouteLines = new ArrayList<MassTransitRouteLine>();//存储路线规划的缓存结果
    public static MassTransitRouteLine transitRouteLine;
    public static List<BusLineResult> busLineResults = new ArrayList<BusLineResult>();
    public static String busLineResultUid = "";
    public static List<BusStationLineBaseInfo> busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();
    public static SuggestionResult.SuggestionInfo suggestionInfo;
    public static SuggestionResult.SuggestionInfo startSuggestionInfo;
    public static SuggestionResult.SuggestionInfo endSuggestionInfo;

    /**
     * True only when busLineResults is non-null and non-empty and busLineResultUid is non-empty;
     * one cached result with uid "" still returns false.
     */
    public static boolean isEffictiveBusLineResult(){
        if(BusConstants.busLineResults == null || BusConstants.busLineResults.size()==0 || TextUtils.isEmpty(BusConstants.busLineResultUid))
            return false;
        return true;
    }
}
