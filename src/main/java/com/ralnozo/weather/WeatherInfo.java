/*
 * Holds one day's weather as plain strings, set one by one and kept exactly as given, with no
 * parsing, units or checks. Every field starts null, so a value never set reads back as null; a
 * coming day's current temperature is one example.
 */
package com.ralnozo.weather;

/**
 * One day of the old main page's weather: today with its current temperature, air quality and
 * indexes (fs sun protection, ct dressing, yd sport, xc car washing, ls drying), or a coming day.
 */
public class WeatherInfo {
	/**
	 * Date and weekday are kept apart, and nothing here checks that they agree.
	 */
	private String date;
	private String week;
	private String curTemp;
	private String windDirection;
	private String windPower;
	/**
	 * High and low are separate strings, so their order and units are whatever the setters were
	 * given.
	 */
	private String highTemp;
	private String lowTemp;
	/**
	 * The kind of weather, kept as text; any string is accepted.
	 */
	private String type;
	private String aqi;
	private String fsIndex;
	private String ctIndex;
	private String ydIndex;
	private String xcIndex;
	private String lsIndex;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getCurTemp() {
		return curTemp;
	}

	public void setCurTemp(String curTemp) {
		this.curTemp = curTemp;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public void setFsIndex(String fsIndex) {
		this.fsIndex = fsIndex;
	}

	public void setCtIndex(String ctIndex) {
		this.ctIndex = ctIndex;
	}

	public void setYdIndex(String ydIndex) {
		this.ydIndex = ydIndex;
	}

	public void setXcIndex(String xcIndex) {
		this.xcIndex = xcIndex;
	}

	public void setLsIndex(String lsIndex) {
		this.lsIndex = lsIndex;
	}
}
