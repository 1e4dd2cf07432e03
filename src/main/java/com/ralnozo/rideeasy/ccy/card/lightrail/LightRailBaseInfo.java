/*
 * Holds one light-rail line record as five text fields with getters and setters; each starts as an
 * empty string and is stored as given, with no parsing of the start and end times.
 */
package com.ralnozo.rideeasy.ccy.card.lightrail;

/**
 * 有轨电车线路
 */
public class LightRailBaseInfo {

	private String id = "";
	private String name = "";
	private String allName = "";
	private String startTime = "";
	private String endTime = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAllName() {
		return allName;
	}

	public void setAllName(String allName) {
		this.allName = allName;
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
}
