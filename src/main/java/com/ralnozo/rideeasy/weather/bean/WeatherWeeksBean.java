/*
 * Models the multi-day forecast reply as nested read-only levels: dates and list at the root,
 * forecasts under list, and a casts list of days under each forecast. There are no setters, and
 * any level missing from a filled instance comes back as null, so callers check each level before
 * indexing.
 */
package com.ralnozo.rideeasy.weather.bean;

import java.io.Serializable;
import java.util.List;

/** The forecast of the coming days, as Weather/GetWeatherAll answers it. */
public class WeatherWeeksBean implements Serializable {

	/**
	 * dates is a separate string at the root, apart from the per-day dates inside each CastsBean.
	 */
	private String dates;
	private ListBean list;

	public String getDates() {
		return dates;
	}

	public ListBean getList() {
		return list;
	}

	public static class ListBean implements Serializable {
		private List<ForecastsBean> forecasts;

		public List<ForecastsBean> getForecasts() {
			return forecasts;
		}
	}

	/**
	 * One place's forecast: its province and city names, with its days in casts.
	 */
	public static class ForecastsBean implements Serializable {
		private String province;
		private String city;
		private List<CastsBean> casts;

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public List<CastsBean> getCasts() {
			return casts;
		}
	}

	public static class CastsBean implements Serializable {
		private String date;
		private String week;
		private String daytemp;
		private String nighttemp;
		/** icon paths under Conn.CCY_URL */
		private String dayweather;
		private String nightweather;
		/**
		 * The *str fields are separate strings from the icon paths above, so an icon and its text
		 * are read independently and either can be null.
		 */
		private String dayweatherstr;
		private String nightweatherstr;

		public String getDate() {
			return date;
		}

		public String getWeek() {
			return week;
		}

		public String getDaytemp() {
			return daytemp;
		}

		public String getNighttemp() {
			return nighttemp;
		}

		public String getDayweather() {
			return dayweather;
		}

		public String getNightweather() {
			return nightweather;
		}

		public String getDayweatherstr() {
			return dayweatherstr;
		}

		public String getNightweatherstr() {
			return nightweatherstr;
		}
	}
}
