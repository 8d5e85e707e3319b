/*
 * Holds one place as a display name plus its woeid string, which WeatherBroadcast uses to fetch
 * weather; CityType lists the place levels.
 */
package com.selnolia.weather.bean;

public class CityInfo {
    public String name;
    public String woeid;

    public enum CityType {
        CONTINENT, COUNTRY, ADMIN, ADMIN1, ADMIN2, COUNTRY_ALL //CONTINENT代表大洲，COUNTRY代表国家，三个ADMIN代表城市
    }

    public CityInfo() {

    }

    public CityInfo(String name, String woeid) {
        this.name = name;
        this.woeid = woeid;
    }
}
