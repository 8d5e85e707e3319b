package com.selnolia.weather.data;

import com.selnolia.weather.bean.WeatherInfo;

import java.util.HashMap;

/**
 * Lazily created single holder of weather keyed by string. destroy drops it, so the next
 * getWeatherData returns an empty map.
 */
public class WeatherData {
    private static WeatherData mData = null;
    public HashMap<String, WeatherInfo> weatherInfos;

    public WeatherData() {
        weatherInfos = new HashMap<String, WeatherInfo>();
    }

    public static WeatherData getWeatherData() {
        if (mData == null) {
            mData = new WeatherData();
        }
        return mData;
    }

    public static void destroy() {
        mData = null;
    }
}
