/*
 * Holds one bus line's real-time data at a station. It keeps the line names, the nearest and
 * second-nearest bus (minutes, metres, stop index), status, first and last times, and a position.
 * Display methods turn these numbers into ready text. getBusLineName and getBusLineAllName each
 * fill the gap when only the other name is known.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.text.TextUtils;

public class BusStationLineBaseInfo {
    private int busid;


    public static String NONE = "none";
    public static String NOBUS = "nobus";
    public static String CLOSE = "close";

    private int stationIndex;

    private String busLineName = "";
    private String busLineAllName = "";
    /**
     * The time, second-time and distance fields start at -1 until set, and the display methods
     * below read that value as well.
     */
    private int time = -1;
    private int secondTime = -1;
    private int distance = -1;
    private int secondDistance = -1;

    private int busIndex;

    private int secondBusIndex;

    private String status;

    private String startTime;
    private String endTime;

    private String startStationName;
    private String endStationName;

    private String nearStationName = "";
    private double lat;
    private double lng;


    public String getNearStationName() {
        return nearStationName;
    }

    public void setNearStationName(String nearStationName) {
        this.nearStationName = nearStationName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }


    public int getSecondBusIndex() {
        return secondBusIndex;
    }

    public void setSecondBusIndex(int secondBusIndex) {
        this.secondBusIndex = secondBusIndex;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }

    public int getSecondDistance() {
        return secondDistance;
    }

    public void setSecondDistance(int secondDistance) {
        this.secondDistance = secondDistance;
    }

    public String getBusLineName() {
        // The station detail's rows carry only the all-name "N(A-B)": the name is its part before "(".
        if (TextUtils.isEmpty(busLineName) && busLineAllName.contains("(")) {
            // With an all-name of "12路(A-B)" this returns "12路"; without a "(" the empty name is
            // returned as is.
            return busLineAllName.substring(0, busLineAllName.indexOf("("));
        }
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getBusLineAllName() {
        if (TextUtils.isEmpty(busLineAllName)) {
            // Built once and cached: "12路" with stations A and B gives "12路(A-B)". Later changes
            // to the parts are not reflected unless setBusLineAllName resets it; a null station
            // prints as "null".
            busLineAllName = busLineName + "(" + startStationName + "-" + endStationName + ")";
        }
        return busLineAllName;
    }

    public void setBusLineAllName(String busLineAllName) {
        this.busLineAllName = busLineAllName;
    }

    public int getStationIndex() {
        return stationIndex;
    }

    public void setStationIndex(int stationIndex) {
        this.stationIndex = stationIndex;
    }

    public int getBusIndex() {
        return busIndex;
    }

    public void setBusIndex(int busIndex) {
        this.busIndex = busIndex;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartStationName() {
        return startStationName;
    }

    public void setStartStationName(String startStationName) {
        this.startStationName = startStationName;
    }

    public String getEndStationName() {
        return endStationName;
    }

    public void setEndStationName(String endStationName) {
        this.endStationName = endStationName;
    }

    public String getShowStationIndex() {
        // Abs makes the bus's side of the station irrelevant. With bus at index 3 and station at
        // 7, the text is "5站后到达".
        int index = Math.abs(busIndex - stationIndex) + 1;
        return index + "站后到达";
    }

    public String getShowSecondStationIndex() {
        int index = Math.abs(secondBusIndex - stationIndex) + 1;
        return index + "站后到达";
    }

    /**
     * A -1 time and 0 both show "1分"; other negative values show nothing, and positive ones show
     * the minutes.
     */
    public String getShowTime() {
        String result = "";
        if (time < 0) {
            if (time == -1) {
                result = "1分";
            }
        } else if (time == 0) {
            result = "1分";
        } else {
            result = time + "分";
        }

        return result;
    }

    /**
     * Unlike getShowTime, every negative value, including the default -1, gives an empty string.
     */
    public String getShowSecondTime() {
        String result = "";
        if (secondTime < 0) {

        } else if (secondTime == 0) {
            result = "1分";
        } else {
            result = secondTime + "分";
        }

        return result;
    }

    public String getShowDistance() {
        String result = "";
        if (distance < 1000) {
            result = "距" + distance + "米";
        } else {
            // Integer division first drops the last two digits: 2345 m gives 23, then 2.3公里.
            // Exactly 1000 m gives "距1.0公里".
            result = "距" + (float) (distance / 100) / (float) 10 + "公里";
        }


        return result;
    }

    public String getShowSecondDistance() {
        String result = "";
        if (secondDistance < 1000) {
            result = "距" + secondDistance + "米";
        } else {
            // Same rounding as getShowDistance: 1999 m shows "距1.9公里".
            result = "距" + (float) (secondDistance / 100) / (float) 10 + "公里";
        }
        return result;
    }

    public String getShowCloseTime() {
        // Null first or last times print as "null".
        return "首-" + startTime + "   末-" + endTime;
    }

    public int getBusid() {
        return busid;
    }

    public void setBusid(int busid) {
        this.busid = busid;
    }

}
