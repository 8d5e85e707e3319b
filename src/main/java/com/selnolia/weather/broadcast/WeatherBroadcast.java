/*
 * When triggered with the network up, a background thread resolves a woeid, fetches weather for it
 * and passes the result on. The woeid comes from the saved preference, or else from the first
 * match for the auto-detected city. The static helpers copy the key fields into a WeatherParcel,
 * persist it and broadcast it. The parcel overload converts the values to the unit the user chose
 * and sends them as a Bundle plus a seven-slot String array under one action. Code that already
 * has weather data can call either static method directly.
 */
package com.selnolia.weather.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.bean.WeatherParcel;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.tool.Utils;
import com.selnolia.weather.tool.WeatherManager;

public class WeatherBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no connection nothing is fetched, so receivers keep whatever was last broadcast.
        if (Utils.NetIsConnected(context)) {
            // Fetching happens on a new thread because onReceive runs on the main thread.
            WeatherThread th = new WeatherThread(context);
            th.start();
        }
    }

    private class WeatherThread extends Thread {
        private Context context;
        WeatherManager weatherManager;

        public WeatherThread(Context context) {
            this.context = context;
            weatherManager = WeatherManager.getWeatherManager();
        }

        @Override
        public void run() {
            // An empty saved woeid means no city has been chosen, which triggers detection of the
            // city instead.
            String woeid = context.getSharedPreferences(
                    AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .getString(AppConstant.PREFERENCES_WOEID, "");
            if (woeid.equals("")) {
                String city = weatherManager.autoGetCityName();
                CityInfo[] cities = null;
                if (city != null) {
                    // Asks for at most one match; its woeid is then used as if it had been saved.
                    cities = WeatherManager.getWoeidByCityNameJson(city, 1);
                }
                // Gives up silently when detection or lookup yields nothing.
                if (cities == null || cities.length <= 0) {
                    return;
                }
                woeid = cities[0].woeid;
            }

            // The result may be null, in which case sendWeatherBroadcast does nothing.
            WeatherInfo weatherInfo = weatherManager.getWeatherInfoByWoeid(woeid);
            sendWeatherBroadcast(context, woeid, weatherInfo);
        }
    }

    public static void sendWeatherBroadcast(Context context, String woeid,
                                            WeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            try {
                WeatherParcel weatherParcel = new WeatherParcel();
                weatherParcel.setWoeid(woeid);
                // Low and high stay unset when no forecast days were parsed.
                if (weatherInfo.fiveDayWeathers.size() > 0) {
                    weatherParcel.setLowTemprature(weatherInfo.fiveDayWeathers
                            .get(0).low);
                    weatherParcel.setHighTemprature(weatherInfo.fiveDayWeathers
                            .get(0).high);
                }
                weatherParcel.setCode(weatherInfo.code);
                weatherParcel.setWeather(weatherInfo.text);
                weatherParcel.setTemprature(weatherInfo.temp);
                weatherParcel.setCity(weatherInfo.city);
                weatherParcel.setCountry(weatherInfo.country);
                // Persisted before the broadcast; any exception while building, saving or sending
                // is caught and only printed.
                WeatherManager.saveWeather(context, weatherParcel);

                sendWeatherBroadcast(context, weatherParcel);
            } catch (Exception e) {
                System.out.println("send broadcast error! -- " + e.toString());
            }
        }
    }

    public static void sendWeatherBroadcast(Context context, WeatherParcel wpl) {
        Bundle weatherInfo = new Bundle();

        String lowT, highT, curT, unit, weatherText;
        SharedPreferences preferences = context.getSharedPreferences(
                AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Falls back to the shared AppConstant.sFahrenheit default when no unit is stored.
        boolean fahrenheit = preferences.getBoolean(
                AppConstant.PREFERENCES_UNIT, AppConstant.sFahrenheit);

        if (fahrenheit) {
            unit = "℉";
            curT = wpl.getTemprature();
            lowT = wpl.getLowTemprature();
            highT = wpl.getHighTemprature();
        } else {
            unit = "℃";
            // Celsius mode passes each of the three values through Utils.getCelsius.
            curT = Utils.getCelsius(wpl.getTemprature());
            lowT = Utils.getCelsius(wpl.getLowTemprature());
            highT = Utils.getCelsius(wpl.getHighTemprature());
        }
        // Example: low "50" and high "68" in Fahrenheit mode give "50℉~68℉".
        weatherText = lowT + unit + "~" + highT + unit;

        weatherInfo.putString("code", wpl.getCode());
        weatherInfo.putString("low", lowT);
        weatherInfo.putString("high", highT);
        weatherInfo.putString("temp", weatherText);
        weatherInfo.putString("text", wpl.getWeather());
        weatherInfo.putString("currenttemp", curT);
        weatherInfo.putString("city", wpl.getCity());
        weatherInfo.putString("country", wpl.getCountry());
        weatherInfo.putBoolean("fahrenheit", fahrenheit);
        // Slot order is code, unit symbol, low, high, weather text, city, country; slots 2 and 3
        // hold the parcel's unconverted values.
        String[] arr = new String[7];
        arr[0] = wpl.getCode();
        arr[1] = (fahrenheit ? "℉" : "℃");
        arr[2] = wpl.getLowTemprature();
        arr[3] = wpl.getHighTemprature();
        arr[4] = wpl.getWeather();
        arr[5] = wpl.getCity();
        arr[6] = wpl.getCountry();

        // Receivers must register for this exact action string to get the update.
        final String ACTION = "launcher.weather.broadreceive";
        Intent i = new Intent(ACTION);
        i.putExtra("weather_info", weatherInfo);
        i.putExtra("array", arr);
        context.sendBroadcast(i);
    }
}
