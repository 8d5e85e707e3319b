/*
 * Acts as a trigger rather than a data store. getType on a "get/<number>" URI starts a background
 * weather fetch and returns "GET", and the weather itself arrives later by broadcast. A
 * "set/<number>" URI returns "SET" with no other effect, and any other URI returns "". The fetch
 * takes the location id from preferences, or looks up the city and saves the first match. It
 * rebroadcasts the cached WeatherParcel when that parcel has the same id and is under 20 minutes
 * old; otherwise it fetches fresh weather. query, insert, delete and update are inert.
 */
package com.selnolia.weather.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.selnolia.custom.log.MyLog;
import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.bean.WeatherParcel;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.broadcast.WeatherBroadcast;
import com.selnolia.weather.tool.WeatherManager;

/**
 * 查询天气时在子线程中获取天气，并通过广播返回结果
 */

public class WeatherProvider extends ContentProvider {

    /**天气查询*/
	private static final int GET = 0;

    /**天气设置*/
	private static final int SET = 1;

    private static final String PROVIDE_URI = "selnolia.provider.weather";

	/**
	 * URIs matching no registered pattern return NO_MATCH and fall to the default branch.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        //获取天气请求
        MATCHER.addURI(PROVIDE_URI, "get/#", GET);
        //设置天气信息
        MATCHER.addURI(PROVIDE_URI, "set/#", SET);
    }

	public WeatherProvider() {
        super();
    }

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
		// No rows are ever returned; callers use getType to start a request.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		MyLog.v("getType = " + uri.toString());
		String result = "";
		// "#" matches only a numeric path segment, so "get/abc" goes to the default branch; the
		// number's value is not read.
		int operate = MATCHER.match(uri);
        switch (operate) {
        case GET:
            // getType returns at once; callers must listen for the weather broadcast to get the
            // result.
            getWeather();
            result = "GET";
            break;
        case SET:
            result = "SET";
            break;
        default:
            MyLog.v("default = " + uri.toString());
            result = "";
            break;
        }
        return result;
	}

	private void getWeather() {
        Log.v("WeatherProvider","world weather provide");
        // Each call starts its own thread, so overlapping requests each run the full lookup and
        // fetch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = getContext().getSharedPreferences(AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE);
                String woeid = pref.getString(AppConstant.PREFERENCES_WOEID, null);
                // Null and empty both count as unset. If the lookup fails, woeid keeps its earlier
                // value: null stops below, while an empty string goes on to the cache check.
                if (woeid == null || woeid.equals("")) {
                    String cityName = WeatherManager.getWeatherManager()
                            .autoGetCityName();
                    if (cityName != null) {
                        CityInfo[] cityInfos = WeatherManager
                                .getWoeidByCityNameJson(cityName, 1);
                        if (cityInfos != null && cityInfos.length > 0) {
                            // Only the first match is used. apply writes asynchronously, and later
                            // calls skip the city lookup.
                            woeid = cityInfos[0].woeid;
                            pref.edit().putString(AppConstant.PREFERENCES_WOEID, woeid).apply();
                        }
                    }
                }
                if (woeid != null) {
                    WeatherParcel weatherParcel = WeatherManager
                            .getWeatherParcel(getContext());
                    //缓存20分钟
                    if (weatherParcel == null
                            || !weatherParcel.getWoeid().equals(woeid)
                            || System.currentTimeMillis()
                            - weatherParcel.getTime() >= 20 * 60 * 1000) {
                        WeatherInfo weatherInfo = WeatherManager
                                .getWeatherManager().getWeatherInfoByWoeid(woeid);
                        WeatherBroadcast.sendWeatherBroadcast(getContext(), woeid,
                                weatherInfo);
                    } else {
                        WeatherBroadcast.sendWeatherBroadcast(getContext(),
                                weatherParcel);
                    }
                }
            }
        }).start();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored: insert returns null, and delete and update below report 0 rows.
		return null;
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
		return 0;
	}

}
