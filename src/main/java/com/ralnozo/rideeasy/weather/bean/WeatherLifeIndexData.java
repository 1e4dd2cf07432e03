/*
 * One life index as name, value and advice strings; detail can be set but has no getter.
 */
package com.ralnozo.rideeasy.weather.bean;

import java.io.Serializable;

/** One life index of WeatherForecast's "index" list (name, value, advice). */
public class WeatherLifeIndexData implements Serializable {

	private String iname;
	private String ivalue;
	private String detail;

	public String getIname() {
		return iname;
	}

	public void setIname(String iname) {
		this.iname = iname;
	}

	public String getIvalue() {
		return ivalue;
	}

	public void setIvalue(String ivalue) {
		this.ivalue = ivalue;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
