package com.ralnozo.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather the old main page last parsed: today first, then the coming days.
 */
public class WeatherStore {
	public static List<WeatherInfo> weatherList = new ArrayList<WeatherInfo>();
}
