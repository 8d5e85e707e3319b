/*
 * Loads one city's weather in the background and shows its temperature range and icon.
 * doInBackground takes the woeid as its first parameter and either reuses the entry cached in
 * WeatherData's weatherInfos map or fetches one through WeatherManager. onPostExecute then writes
 * both views on the UI thread and stores the result back in that cache. Calling setNotUpdate or
 * cancelling before the result arrives keeps the views and the cache untouched.
 */
package com.selnolia.weather.tool;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.data.WeatherData;

public class WeatherLoad extends AsyncTask<String, String, WeatherInfo> {
	
	ImageView weatherIcon;
	TextView temperature;
	String woeid;
	/**
	 * Once cleared by onCancelled or setNotUpdate, a late result neither touches the views nor
	 * enters the cache.
	 */
	boolean updateView = true;
	
	public WeatherLoad(ImageView weatherIcon,TextView temperature){
		this.weatherIcon = weatherIcon;
		this.temperature = temperature;
	}
	
	@Override
	protected WeatherInfo doInBackground(String... params) {
		WeatherInfo weatherInfo = null;
		
		// At least one parameter is required; a null woeid gives a null result, and nothing is
		// shown.
		if (params[0] != null) {
			woeid = params[0];
			if (WeatherData.getWeatherData().weatherInfos.containsKey(woeid)) {
				weatherInfo = WeatherData.getWeatherData().weatherInfos.get(woeid);
			} else {
				weatherInfo = WeatherManager.getWeatherManager().getWeatherInfoByWoeid(woeid);
			}
			
		}
		return weatherInfo;
	}

	@Override
	protected void onPostExecute(WeatherInfo weatherInfo) {
		synchronized (this) {
			if (weatherInfo != null && updateView) {
				// Only the first forecast day is shown, its values taken as Fahrenheit; unless
				// sFahrenheit is set, low "41" and high "59" display as "5°~15℃".
				if (weatherInfo.fiveDayWeathers.size()>0) {
					if (AppConstant.sFahrenheit) {
						temperature.setText(weatherInfo.fiveDayWeathers.get(0).low + "°~"
								+ weatherInfo.fiveDayWeathers.get(0).high + "℉");
					}else{
						temperature.setText(Utils.getCelsius(weatherInfo.fiveDayWeathers.get(0).low) + "°~"
								+ Utils.getCelsius(weatherInfo.fiveDayWeathers.get(0).high) + "℃");
					}
				} else {
					temperature.setText("");
				}
				// code must parse as an int; unrecognised values get the fallback icon from
				// getWeatherIcon.
				weatherIcon.setImageResource(Utils.getWeatherIcon(Integer.parseInt(weatherInfo.code)));
				// A result that came from the cache is stored again under the same woeid,
				// replacing it with the same object.
				WeatherData.getWeatherData().weatherInfos.put(woeid, weatherInfo);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		synchronized (this) {
			updateView = false;
		}
	}
	
	public void setNotUpdate(){
		synchronized (this) {
			updateView = false;
		}
	}
}
