/*
 * The local server's weather endpoints: today and the coming days of a city, and the detailed
 * forecast (ccy WeatherForecast), from citydata.json.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONObject;

class WeatherApi {

	static void register(final LocalServer server) {
		// GetWeatherBase: {list:{lives:[{temperature, weather (icon), weatherstr, humidity, ...}]}}
		server.route("/api.rideapp.example/Weather/GetWeatherBase", request -> {
			JSONObject city = city(server, request.get("citycode"));
			return city == null ? null : new JSONObject().put("list", new JSONObject().put("lives",
					new org.json.JSONArray().put(city.getJSONObject("live"))));
		});
		// GetWeatherAll: {dates, list:{forecasts:[{province, city, casts:[...]}]}}
		server.route("/api.rideapp.example/Weather/GetWeatherAll", request -> {
			JSONObject city = city(server, request.get("citycode"));
			if (city == null) {
				return null;
			}
			JSONObject forecast = new JSONObject().put("province", city.getString("province"))
					.put("city", city.getString("city")).put("casts", city.getJSONArray("casts"));
			return new JSONObject().put("dates", city.getString("dates")).put("list",
					new JSONObject().put("forecasts", new org.json.JSONArray().put(forecast)));
		});
		// ccy WeatherForecast: {result:{city, date, weather, temp, img, ..., index, aqi, daily, hourly}}.
		// The app sends no city: the first city of the data (the app's own) unless citycode is given.
		server.route("/ccy/WeatherForecast", request -> {
			JSONObject city = request.get("citycode").isEmpty()
					? server.data.getJSONArray("weather").optJSONObject(0) : city(server, request.get("citycode"));
			return city == null ? null : new JSONObject().put("result", forecast(city));
		});
	}

	/** The city's "forecast" part, with today's conditions and each day's weather from live and casts. */
	private static JSONObject forecast(JSONObject city) throws Exception {
		JSONObject live = city.getJSONObject("live");
		org.json.JSONArray casts = city.getJSONArray("casts");
		JSONObject today = casts.getJSONObject(0);
		JSONObject result = new JSONObject(city.getJSONObject("forecast").toString())
				.put("city", city.getString("city")).put("citycode", city.getString("citycode"))
				.put("date", today.getString("date")).put("week", today.getString("week"))
				.put("weather", live.getString("weatherstr")).put("temp", live.getString("temperature"))
				.put("temphigh", today.getString("daytemp")).put("templow", today.getString("nighttemp"))
				.put("humidity", live.getString("humidity")).put("winddirect", live.getString("winddirection"))
				.put("windpower", live.getString("windpower"));
		org.json.JSONArray daily = result.getJSONArray("daily");
		for (int i = 0; i < daily.length(); i++) {
			JSONObject day = daily.getJSONObject(i);
			for (int j = 0; j < casts.length(); j++) {
				JSONObject cast = casts.getJSONObject(j);
				if (cast.getString("date").equals(day.getString("date"))) {
					day.put("week", cast.getString("week"));
					day.getJSONObject("day").put("temphigh", cast.getString("daytemp"))
							.put("weather", cast.getString("dayweatherstr"));
					day.getJSONObject("night").put("templow", cast.getString("nighttemp"))
							.put("weather", cast.getString("nightweatherstr"));
				}
			}
		}
		return result;
	}

	private static JSONObject city(LocalServer server, String cityCode) throws Exception {
		org.json.JSONArray found = server.select("weather", "citycode", cityCode);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}
}
