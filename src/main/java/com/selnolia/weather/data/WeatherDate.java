package com.selnolia.weather.data;

import com.selnolia.weather.bean.WeatherInfo;

import java.util.HashMap;

/**
 * Lazily created single holder of weather keyed by string. destroy drops it, so the next
 * getWeatherDate returns an empty map.
 */
public class WeatherDate {
    private static WeatherDate mDate = null;
    public HashMap<String, WeatherInfo> weatherInfos;

    public WeatherDate() {
        weatherInfos = new HashMap<String, WeatherInfo>();
    }

    public static WeatherDate getWeatherDate() {
        if (mDate == null) {
            mDate = new WeatherDate();
        }
        return mDate;
    }

    public static void destroy() {
        mDate = null;
    }
}
