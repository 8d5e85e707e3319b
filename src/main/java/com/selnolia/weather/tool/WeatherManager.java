/*
 * Fetches place and weather data from remote web services and keeps a small weather summary on the
 * device. Place lookups either stream an XML response into PullParser or read a JSON search
 * response into CityInfo objects. Weather comes from one of two JSON sources: a query feed decoded
 * by parseWeatherInfo, or a service read by getWeatherInfoByWoeid. Both fill a WeatherInfo along
 * with its FiveDayWeather entries, and getURLString is the shared HTTP GET for the JSON endpoints.
 * The lookups run on the caller's thread and mostly report failure by printing the stack trace and
 * returning null; saveWeather and getWeatherParcel share one private file and one set of keys.
 */
package com.selnolia.weather.tool;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.FiveDayWeather;
import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.bean.WeatherParcel;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.xml.PullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state, so one shared instance or the static methods can be used at any time.
 */
public class WeatherManager {

    /**
     * Created on the first call to getWeatherManager and reused after that.
     */
    private static WeatherManager manager = null;
	/**
	 * Sent as the User-Agent by getURLString so the JSON endpoints answer as they would for a
	 * desktop browser.
	 */
	public static final String PC_USER_AGENT = "Mozilla/4.0 (compatible; MSIE 7.0; Windows 7)";

	/**
	 * Builds the instance lazily on the first call; every later call returns that same object.
	 */
	public static WeatherManager getWeatherManager() {
		if (manager == null) {
			manager = new WeatherManager();
		}
		return manager;
	}

    /**
     * 获取城市名称
     */
    public String autoGetCityName() {
        // Any failure, from the network or from the string handling, is printed and turns into a
        // null result.
        try {
            String url = AppConstant.ADDRESS_AUTO_GET_CITY;
            String temp = Utils.getURLString(url);
            if (temp != null && !temp.trim().equals("")) {
                // Matches a quoted city key, one ':' or '/' character, and a quoted value with no
                // quotes inside it, for example "city":"Paris".
                Pattern pattern = Pattern.compile("[\\\"](city)[\\\"][//:][\\\"][^\\\"]*[\\\"]");
                Matcher matcher = pattern.matcher(temp);
                if (matcher.find()) {
                    String tempAdd = matcher.group();
                    // The value starts at index 8, just past the opening quote after the colon,
                    // and the trailing quote is cut off: "city":"Paris" has length 14, and
                    // substring(8, 13) gives Paris.
                    return tempAdd.substring(8, tempAdd.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 根据城市名称获取woeid
	 */
	public CityInfo getWoeidByCityName(String cityName) {
		CityInfo cityInfo = null;
		try {
			// The name is URL-encoded as UTF-8 so spaces and non-ASCII letters survive in the
			// path, and the constant address id is added as the query string.
			String path = AppConstant.ADDRESS_GET_PLACE
					+ URLEncoder.encode(cityName, "utf-8")
					+ ")?" + AppConstant.ADDRESS_ID;
			URL url = Utils.toURL(path.trim());
			URLConnection connection = url.openConnection();
			// Each connection gets a 10-second connect timeout and a 10-second read timeout, so a
			// stalled server fails with an IOException instead of hanging.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			// PullParser reads the XML stream straight from the connection; if the lookup fails
			// cityInfo stays null.
			cityInfo = PullParser.getWoeid(inputStream);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cityInfo;
	}

	public static CityInfo[] getWoeidByCityNameJson(String name, int max) {
		try {
			try {
				// If encoding fails, the raw name is used in the request as it is.
				name = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final String api = "https://www.yahoo.com/news/_tdnews/api/resource/WeatherSearch;text=" +
					name + "?bkt=fp-US-en-US-def&device=desktop&feature=cacheContentCanvas%2CenableGDPRFooter%2CenableCMP%2CenableConsentData%2CenableGuceJs%2CenableGuceJsOverlay%2CvideoDocking%2CnewContentAttribution%2Clivecoverage%2CenableVideoMicrodata%2CdeferModalCluster%2CnewLayout%2CntkFilmstrip%2Csidepic%2CautoNotif%2CfauxdalNewLayout%2CcacheContentCanvasAds%2CsponsoredAds&intl=us&lang=en-US&partner=none&prid=9n2qa7he36eul&region=US&site=fp&tz=Asia%2FTokyo&ver=0.0.4245&returnMeta=true";
			final String json = getURLString(api);
			// getURLString returns null on a non-200 reply or any error, so this covers both that
			// case and an empty body.
			if (TextUtils.isEmpty(json)) return null;
			JSONObject jsonObject = new JSONObject(json);
			final JSONArray data = jsonObject.getJSONArray("data");
			final int length = data.length();
			final CityInfo[] cityInfos = new CityInfo[length];
			// The result array has one entry per element of "data", in response order. If any
			// entry lacks "woeid" or "city", the JSONException drops the whole result to null.
			for (int i = 0; i < length; i++) {
				final JSONObject cityObj = data.getJSONObject(i);
				final String woeid = cityObj.getString("woeid");
				final String city = cityObj.getString("city");
				final CityInfo cityInfo = new CityInfo(city, woeid);
				cityInfos[i] = cityInfo;
			}
			return cityInfos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Performs a GET and returns the whole body, or null when the status is not 200 or any
	 * exception occurs.
	 */
	public static String getURLString(String webpath) {
		String result = null;
		HttpURLConnection urlc = null;
		try {
			URL url = Utils.toURL(webpath.trim());
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setConnectTimeout(10000);
			urlc.setReadTimeout(10000);
			urlc.addRequestProperty("User-Agent", PC_USER_AGENT);
			// A fixed Referer is sent together with the browser User-Agent on every request.
			urlc.addRequestProperty("Referer", "https://www.yahoo.com/news/weather/united-states/new-york/new-york-2459115");
			if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputstream = urlc.getInputStream();
				// The body is decoded as UTF-8, the charset of JSON. readLine drops the line
				// breaks, so the result is all lines joined with no separators.
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputstream, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String temp;
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}
				result = sb.toString();
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlc != null) {
				// The connection is released in the finally block, whether the body was read or an
				// exception was thrown.
				urlc.disconnect();
			}
		}
		return result;
	}

	/**
	 * 模糊查找城市
	 */
	public ArrayList<CityInfo> getLikelyPlace(String cityName, int count) {
		try {
			// Same request shape as getWoeidByCityName, with the wanted number of matches inserted
			// before the query string.
			String path = AppConstant.ADDRESS_GET_PLACE
					+ URLEncoder.encode(cityName, "utf-8") + ");count=" + count
					+ "?" + AppConstant.ADDRESS_ID;
			URL url = Utils.toURL(path.trim());
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			// PullParser builds the list from the XML stream; failures return null rather than an
			// empty list.
			return PullParser.getCityInfos(inputStream);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 根据woeid获取城市列表
	 */
	public ArrayList<CityInfo> getCityInfo(String woeid, CityInfo.CityType cityType) {
		String path = "";
		// CONTINENT and COUNTRY_ALL use fixed addresses and ignore woeid; the other types append
		// woeid and the address id. A null cityType makes the switch throw NullPointerException.
		switch (cityType) {
		case CONTINENT:
			path = AppConstant.ADDRESS_CONTINENT;
			break;
		case COUNTRY:
			path = AppConstant.ADDRESS_COUNTRY + woeid
					+ "?" + AppConstant.ADDRESS_ID;
			break;
		case ADMIN:
			path = AppConstant.ADDRESS_ADMIN
					+ woeid
					+ "?" + AppConstant.ADDRESS_ID;
			break;
		case ADMIN1:
			path = AppConstant.ADDRESS_ADMIN1
					+ woeid
					+ "?" + AppConstant.ADDRESS_ID;
			break;
		case ADMIN2:
			path = AppConstant.ADDRESS_ADMIN2
					+ woeid
					+ "?" + AppConstant.ADDRESS_ID;
			break;
		case COUNTRY_ALL:
			path = AppConstant.ADDRESS_COUNTRY_ALL;
			break;
		}
		try {
			// Every branch uses the same 10-second timeouts and the same XML parsing as the other
			// place lookups.
			URL url = Utils.toURL(path.trim());
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			return PullParser.getCityInfos(inputStream);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过城市名称获取天气信息
	 */
	public WeatherInfo getWeatherInfoByName(String name) {
		// The query picks the first matching place for the name and asks for its forecast as JSON.
		// Uri.encode escapes the name so quotes or spaces cannot break the encoded query.
		String path = "https://query.yahooapis.com/v1/public/yql?" + "q="
				+ "select%20*%20from%20weather.forecast%20where%20woeid%20in%" +
				"20(select%20woeid%20from%20geo.places(1)" + "%20where%20text" +
				"%3D%22" + Uri.encode(name) +"%22)&format=json&env=store%3A%2F%" +
				"2Fdatatables.org%2Falltableswithkeys";
		// getWeatherByWeb fetches the body and hands it to parseWeatherInfo, which returns null
		// for an empty or unusable reply.
		return getWeatherByWeb(path);
	}

	/**
	 * 根据woeid获取天气信息
	 */
	public WeatherInfo getWeatherInfoByWoeid(String woeid) {

		// The woeid goes inside an encoded JSON array, %5B…%5D, so the service receives a list
		// with one id.
		final String api =
                "https://www.yahoo.com/news/_tdnews/api/resource/WeatherService;woeids=%5B" +
                        woeid +
                        "%5D?bkt=fp-US-en-US-def&device=desktop&feature=cacheContentCanvas%2CenableGDPRFooter%2CenableCMP%2CenableConsentData%2CenableGuceJs%2CenableGuceJsOverlay%2CvideoDocking%2CnewContentAttribution%2Clivecoverage%2CenableVideoMicrodata%2CdeferModalCluster%2CnewLayout%2CntkFilmstrip%2Csidepic%2CautoNotif%2CfauxdalNewLayout%2CcacheContentCanvasAds%2CsponsoredAds&intl=us&lang=en-US&partner=none&prid=0qe5hdte380np&region=US&site=fp&tz=Asia%2FHong_Kong&ver=0.0.4245&returnMeta=true";
		final String json = getURLString(api);
		if (TextUtils.isEmpty(json)) return null;
		WeatherInfo weatherInfo = null;
		try {
			final JSONObject jsonObject = new JSONObject(json);
			final JSONObject data = jsonObject.getJSONObject("data");
			final JSONArray weathers = data.getJSONArray("weathers");
			// Only the first entry of "weathers" is read, since one woeid was requested.
			final JSONObject weatherObj = weathers.getJSONObject(0);
			weatherInfo = new WeatherInfo();

			final JSONObject location = weatherObj.getJSONObject("location");
			weatherInfo.geoLat = location.getString("latitude");
			weatherInfo.geoLong = location.getString("longitude");
			weatherInfo.city = location.getString("displayName");
			weatherInfo.country = location.getString("countryName");
			// Visibility and pressure are reformatted to two decimals: 9.5 becomes "9.50", and 0.5
			// becomes ".50" because '#' allows no digit before the point.
			final DecimalFormat f = new DecimalFormat("#.00");

			final JSONObject observation = weatherObj.getJSONObject("observation");
			weatherInfo.text = observation.getString("conditionDescription");
			weatherInfo.code = observation.getString("conditionCode");
			final JSONObject temperature = observation.getJSONObject("temperature");
			weatherInfo.temp = temperature.getString("now");
			weatherInfo.chill = temperature.getString("feelsLike");
			weatherInfo.humidity = observation.getString("humidity");
			weatherInfo.visibility = format(f, observation.getString("visibility"));
			weatherInfo.direction = observation.getString("windDirection");
			weatherInfo.speed = observation.getString("windSpeed");
			weatherInfo.pressure = format(f, observation.getString("barometricPressure"));

			final JSONObject sunAndMoon = weatherObj.getJSONObject("sunAndMoon");
			// Sunrise and sunset arrive as seconds since midnight and are turned into h:mm text by
			// the one-argument format.
			weatherInfo.sunrise = format(sunAndMoon.getString("sunrise"));
			weatherInfo.sunset = format(sunAndMoon.getString("sunset"));

			final JSONObject forecasts = weatherObj.getJSONObject("forecasts");
			final JSONArray daily = forecasts.getJSONArray("daily");
			int length = daily.length();
			// Every daily entry is kept, with no cap; parseWeatherInfo, by contrast, keeps at most
			// five.
			for (int i = 0; i < length; i++) {
				final JSONObject dayObj = daily.getJSONObject(i);
				final FiveDayWeather fiveDayWeather = new FiveDayWeather();
				fiveDayWeather.code = dayObj.getString("conditionCode");
				fiveDayWeather.text = dayObj.getString("conditionDescription");
				final JSONObject temp = dayObj.getJSONObject("temperature");
				fiveDayWeather.low = temp.getString("low");
				fiveDayWeather.high = temp.getString("high");
				final JSONObject observationTime = dayObj.getJSONObject("observationTime");
				fiveDayWeather.day = observationTime.getString("weekday");
				fiveDayWeather.date = observationTime.getString("timestamp");
				weatherInfo.fiveDayWeathers.add(fiveDayWeather);
			}
		} catch (Exception e) {
			e.printStackTrace();
			weatherInfo = null;
		}
		return weatherInfo;
	}

	/**
	 * Falls back to the original text when it is not a number, so an odd value is shown as
	 * received instead of being lost.
	 */
	private String format(DecimalFormat f, String v) {
		try {
			double d = Double.parseDouble(v);
			return f.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	// seconds of the day -> "h:mm"
	private String format(String h) {
		try {
			// For example, 23400 gives hh = 6 and mm = 390 % 60 = 30, so "6:30"; 25500 gives 7 and
			// 5, padded to "7:05". Hours are not padded, and text that is not a number is returned
			// unchanged.
			int d = Integer.parseInt(h);
			int hh = d / 3600;
			int mm = (d / 60) % 60;
			if (mm < 10) return hh + ":0" + mm;
			else return hh + ":" + mm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return h;
	}

    /**
     * 通过网络获取天气
     */
    private WeatherInfo getWeatherByWeb(String url) {
        String json = Utils.getURLString(url);
        return parseWeatherInfo(json);
    }

    /**
     * Expects the query feed layout query.results.channel; a missing section or key causes a
     * JSONException, which returns null.
     */
    public static WeatherInfo parseWeatherInfo(String json) {
        if (TextUtils.isEmpty(json))return null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject query = jsonObject.getJSONObject("query");
            int count = query.getInt("count");
            // A count of zero means the place name matched nothing, so there is no channel to
            // read.
            if (count <= 0)return null;
            WeatherInfo weatherInfo = new WeatherInfo();
            JSONObject results = query.getJSONObject("results");
            JSONObject channel = results.getJSONObject("channel");

            JSONObject units = channel.getJSONObject("units");
            weatherInfo.unitDistance = units.getString("distance");
            weatherInfo.unitPressure = units.getString("pressure");
            weatherInfo.unitSpeed = units.getString("speed");
            weatherInfo.unitTemperature = units.getString("temperature");

            weatherInfo.language = channel.getString("language");

            JSONObject location = channel.getJSONObject("location");
            weatherInfo.city = location.getString("city");
            weatherInfo.country = location.getString("country");
            weatherInfo.region = location.getString("region");

            JSONObject wind = channel.getJSONObject("wind");
            weatherInfo.chill = wind.getString("chill");
            weatherInfo.direction = wind.getString("direction");
            weatherInfo.speed = wind.getString("speed");

            JSONObject atmosphere = channel.getJSONObject("atmosphere");
            weatherInfo.humidity = atmosphere.getString("humidity");
            weatherInfo.pressure = atmosphere.getString("pressure");
            weatherInfo.rising = atmosphere.getString("rising");
            weatherInfo.visibility = atmosphere.getString("visibility");

            JSONObject astronomy = channel.getJSONObject("astronomy");
            weatherInfo.sunrise = astronomy.getString("sunrise");
            weatherInfo.sunset = astronomy.getString("sunset");

            JSONObject image = channel.getJSONObject("image");
            weatherInfo.width = image.getString("width");
            weatherInfo.height = image.getString("height");
            weatherInfo.url = image.getString("url");

            JSONObject item = channel.getJSONObject("item");
            weatherInfo.pubDate = item.getString("pubDate");

            JSONObject condition = item.getJSONObject("condition");
            weatherInfo.code = condition.getString("code");
            weatherInfo.date = condition.getString("date");
            weatherInfo.temp = condition.getString("temp");
            weatherInfo.text = condition.getString("text");

            JSONArray forecast = item.getJSONArray("forecast");
            // The forecast is capped at five days, matching the FiveDayWeather list; a shorter
            // array gives fewer entries.
            int length = Math.min(5, forecast.length());
            for (int i = 0; i < length; i++) {
                JSONObject object = (JSONObject) forecast.get(i);
                FiveDayWeather fiveDayWeather = new FiveDayWeather();
                fiveDayWeather.code = object.getString("code");
                fiveDayWeather.date = object.getString("date");
                fiveDayWeather.day = object.getString("day");
                fiveDayWeather.high = object.getString("high");
                fiveDayWeather.low = object.getString("low");
                fiveDayWeather.text = object.getString("text");
                weatherInfo.fiveDayWeathers.add(fiveDayWeather);
            }
            return weatherInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * 保存天气信息到本地
	 */
	public static void saveWeather(final Context context, final WeatherParcel parcel) {
		// The write runs on a new thread and this method returns at once, so a getWeatherParcel
		// call made straight after it may still read the previous file or no file.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("woeid", parcel.getWoeid());
					json.put("weather", parcel.getWeather());
					json.put("city", parcel.getCity());
					json.put("country", parcel.getCountry());
					json.put("lowTemprature", parcel.getLowTemprature());
					json.put("highTemprature", parcel.getHighTemprature());
					json.put("temprature", parcel.getTemprature());
					json.put("code", parcel.getCode());
					// The save time is stamped here rather than taken from the parcel;
					// getWeatherParcel reads it back as a long.
					json.put("time", System.currentTimeMillis());
					// Each save replaces the single file "json" in the app-private "weather"
					// directory, so only the latest parcel is kept.
					File dir = context.getDir("weather", Context.MODE_PRIVATE);
					File file = new File(dir, "json");
					FileWriter writer = new FileWriter(file);
					writer.write(json.toString());
					writer.flush();
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获得保存的天气信息
	 */
	public static WeatherParcel getWeatherParcel(Context context) {
		// Reads the file saveWeather writes and expects exactly its keys; a missing file, a
		// missing key or bad JSON is printed and returns null.
		try {
			File dir = context.getDir("weather", Context.MODE_PRIVATE);
			File file = new File(dir, "json");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			StringBuffer sb = new StringBuffer();
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Each chunk of up to 1024 bytes is turned into text with the platform default
				// charset before being appended.
				String result = new String(buffer, 0, len);
				sb.append(result);
			}
			in.close();
			WeatherParcel parcel = new WeatherParcel();
			JSONObject json = new JSONObject(sb.toString());
			parcel.setWoeid(json.getString("woeid"));
			parcel.setWeather(json.getString("weather"));
			parcel.setCity(json.getString("city"));
			parcel.setCountry(json.getString("country"));
			parcel.setLowTemprature(json.getString("lowTemprature"));
			parcel.setHighTemprature(json.getString("highTemprature"));
			parcel.setTemprature(json.getString("temprature"));
			parcel.setCode(json.getString("code"));
			parcel.setTime(json.getLong("time"));
			return parcel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
