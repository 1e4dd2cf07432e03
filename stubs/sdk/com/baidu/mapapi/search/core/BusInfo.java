/* Stand-in for Baidu's search SDK: the line ridden in one bus step of a route plan. */
package com.baidu.mapapi.search.core;

public class BusInfo {
	private String name;
	private int stopNum;
	private String departureStation;
	private String arriveStation;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getStopNum() { return stopNum; }
	public void setStopNum(int stopNum) { this.stopNum = stopNum; }
	public String getDepartureStation() { return departureStation; }
	public void setDepartureStation(String departureStation) { this.departureStation = departureStation; }
	public String getArriveStation() { return arriveStation; }
	public void setArriveStation(String arriveStation) { this.arriveStation = arriveStation; }
}
