/*
 * One forecast hour as four strings, each with a getter and a setter; any field never set stays
 * null.
 */
package com.ralnozo.rideeasy.weather.bean;

import java.io.Serializable;

/** One hour of WeatherForecast's "hourly" list. */
public class WeatherHourData implements Serializable {

	private String time;
	private String weather;
	private String temp;
	private String img;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
