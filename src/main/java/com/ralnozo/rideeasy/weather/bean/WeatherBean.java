/*
 * Models the current-conditions reply as three nested read-only levels: the root holds list, list
 * holds lives, and each LivesBean holds one set of values as strings. There are no setters, and a
 * level missing from a filled instance comes back as null.
 */
package com.ralnozo.rideeasy.weather.bean;

import java.io.Serializable;
import java.util.List;

/** Current conditions, as Weather/GetWeatherBase answers them. */
public class WeatherBean implements Serializable {

	private ListBean list;

	public ListBean getList() {
		return list;
	}

	public static class ListBean implements Serializable {
		/**
		 * This may be null, and nothing here guarantees that it has an entry, so callers check it
		 * before taking index 0.
		 */
		private List<LivesBean> lives;

		public List<LivesBean> getLives() {
			return lives;
		}
	}

	/**
	 * Every value stays a string, so a temperature or humidity is shown as received unless a
	 * caller parses it.
	 */
	public static class LivesBean implements Serializable {
		private String temperature;
		/** path of the icon under Conn.CCY_URL */
		private String weather;
		private String weatherstr;
		private String humidity;
		private String winddirection;
		private String windpower;

		public String getTemperature() {
			return temperature;
		}

		public String getWeather() {
			return weather;
		}

		public String getWeatherstr() {
			return weatherstr;
		}

		public String getHumidity() {
			return humidity;
		}

		public String getWinddirection() {
			return winddirection;
		}

		public String getWindpower() {
			return windpower;
		}
	}
}
