/* The local server's weather endpoints: today and the coming days of a city, from citydata.json. */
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
	}

	private static JSONObject city(LocalServer server, String cityCode) throws Exception {
		org.json.JSONArray found = server.select("weather", "citycode", cityCode);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}
}
