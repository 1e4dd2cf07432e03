/*
 * Gathers one city's weather for a day: flat string fields for the current conditions, plus four
 * attached parts, which are two lists, a WeatherAqiData object and one more list. Every field has
 * a setter; getters exist for date, weather, temp, img, humidity, pressure, windpower and the four
 * attached parts. The object is Serializable, and it is serialized together with the nested beans
 * it holds, which are Serializable as well.
 */
package com.ralnozo.rideeasy.weather.bean;

import java.io.Serializable;
import java.util.List;

/** The detailed weather of a day, as ccy WeatherForecast answers it (see WeatherParse): today's conditions, the life indices, the AQI and the daily and hourly forecasts. */
public class WeatherDayData implements Serializable {

	private String city;
	/**
	 * cityid is the only primitive field, so when it is unset it reads 0, not null.
	 */
	private int cityid;
	private String citycode;
	private String date;
	private String week;
	private String weather;
	private String temp;
	private String temphigh;
	private String templow;
	private String img;
	private String humidity;
	private String pressure;
	private String windspeed;
	private String winddirect;
	private String windpower;
	/**
	 * Like the other strings, updatetime is stored as given, with no parsing of dates.
	 */
	private String updatetime;
	/**
	 * Setters keep the list reference itself, so later changes to the caller's list show through
	 * here. A list never set is null, not empty.
	 */
	private List<WeatherLifeIndexData> weatherLifeIndexDatas;
	/**
	 * A null AQI object is possible when it was never set, so screens reading it must check it.
	 */
	private WeatherAqiData weatherAqiData;
	private List<WeatherDailyData> weatherDailyDatas;
	private List<WeatherHourData> weatherHourDatas;

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setWeek(String week) {
		this.week = week;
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

	public void setTemphigh(String temphigh) {
		this.temphigh = temphigh;
	}

	public void setTemplow(String templow) {
		this.templow = templow;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public void setWindspeed(String windspeed) {
		this.windspeed = windspeed;
	}

	public void setWinddirect(String winddirect) {
		this.winddirect = winddirect;
	}

	public String getWindpower() {
		return windpower;
	}

	public void setWindpower(String windpower) {
		this.windpower = windpower;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public List<WeatherLifeIndexData> getWeatherLifeIndexDatas() {
		return weatherLifeIndexDatas;
	}

	public void setWeatherLifeIndexDatas(List<WeatherLifeIndexData> weatherLifeIndexDatas) {
		this.weatherLifeIndexDatas = weatherLifeIndexDatas;
	}

	public WeatherAqiData getWeatherAqiData() {
		return weatherAqiData;
	}

	public void setWeatherAqiData(WeatherAqiData weatherAqiData) {
		this.weatherAqiData = weatherAqiData;
	}

	public List<WeatherDailyData> getWeatherDailyDatas() {
		return weatherDailyDatas;
	}

	public void setWeatherDailyDatas(List<WeatherDailyData> weatherDailyDatas) {
		this.weatherDailyDatas = weatherDailyDatas;
	}

	public List<WeatherHourData> getWeatherHourDatas() {
		return weatherHourDatas;
	}

	public void setWeatherHourDatas(List<WeatherHourData> weatherHourDatas) {
		this.weatherHourDatas = weatherHourDatas;
	}
}
