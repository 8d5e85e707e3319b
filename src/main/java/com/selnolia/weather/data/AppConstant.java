/*
 * Shared keys, endpoints, message codes and mutable globals used across the app. They cover
 * preference names for the unit, update time and chosen woeid, the SQLite schema for saved cities,
 * remote service prefixes, Handler message codes and the screen size the cloud drawing needs.
 */
package com.selnolia.weather.data;

public class AppConstant {

    public static final String PREFERENCES_NAME = "weather";
    public static final String PREFERENCES_UNIT = "unit";
    public static final String PREFERENCES_UPDATE_TIME = "updateTime";
    public static final String PREFERENCES_WOEID = "woeid";

    public static final String DB_CITY_ID = "id";
    public static final String DB_CITY_NAME = "name";
    public static final String DB_CITY_WOEID = "woeid";
    public static final String DB_TABLE_NAME = "city";
    /**
     * Creates table city with an autoincrement id and name and woeid text columns, matching the
     * DB_CITY_* names.
     */
    public static final String DB_CREATE = "Create  TABLE "
            + DB_TABLE_NAME
            + "( [id] integer PRIMARY KEY AUTOINCREMENT "
            + ",[name] nvarchar(20) ,[woeid] nvarchar(20) )";

    public static final String ADDRESS_AUTO_GET_CITY = "http://whois.pconline.com.cn/ipJson.jsp?qq-pf-to=pcqq.c2c";
    /**
     * Entries ending in =, ( or / are incomplete prefixes; only the country-list and
     * continent-list entries already include ADDRESS_ID.
     */
    public static final String ADDRESS_WEATHER_INFO = "http://weather.yahooapis.com/forecastrss?w=";
    public static final String ADDRESS_GET_PLACE = "http://where.yahooapis.com/v1/places.q(";

    public static final String ADDRESS_ID = "appid=[YOUR_YAHOO_APP_ID]";

    public static final String ADDRESS_COUNTRY_ALL = "http://where.yahooapis.com/v1/countries?" + ADDRESS_ID;
    public static final String ADDRESS_COUNTRY = "http://where.yahooapis.com/v1/countries/";

    public static final String ADDRESS_CONTINENT = "http://where.yahooapis.com/v1/continents?" + ADDRESS_ID;
    public static final String ADDRESS_ADMIN = "http://where.yahooapis.com/v1/states/";
    public static final String ADDRESS_ADMIN1 = "http://where.yahooapis.com/v1/counties/";
    public static final String ADDRESS_ADMIN2 = "http://where.yahooapis.com/v1/districts/";

    public static final String COUNTRY_US = "United States";

    /**
     * Values 0 to 12 are distinct, so a Handler can switch on them.
     */
    public static final int HAND_SET_WEATHER_INFO = 0;//更新天气数据
    public static final int HAND_SET_COUNTRIES = 1;//添加国家列表
    public static final int HAND_SET_TOP_ADMIN = 2;//添加省级区域列表
    public static final int HAND_SET_SECOND_ADMIN = 3;
    public static final int HAND_DATA_ERROR = 4;
    public static final int HAND_SET_SEARCHED_CITYS = 5;
    public static final int HAND_ADD_CITY = 6;
    public static final int HAND_SELECT_CITY = 7;
    public static final int HAND_INIT_ERROR = 8;
    public static final int HAND_TEST = 9;
    public static final int HAND_SHOW_PROGRESS = 10;
    public static final int HAND_DELAY_SHOW_DIALOG = 11;
    public static final int HAND_DELAY_HIDE_UNIT_CHANGE_REMINDS = 12;

    /**
     * Not final: the default unit WeatherBroadcast uses when no preference is stored.
     */
    public static boolean sFahrenheit = false;

    /**
     * These stay 0 until set, but Cloudy divides by both and passes half the height to
     * Random.nextInt, so they must be set before any clouds are made.
     */
    public static int sScreenWidth = 0;
    public static int sScreenHeight = 0;
}
