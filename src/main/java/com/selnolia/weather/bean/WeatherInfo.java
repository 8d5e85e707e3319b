/*
 * Plain mutable holder for one place's parsed weather, grouped as the section comments show, with
 * defaults that give readers usable values before any fields are filled. WeatherBroadcast copies
 * the condition and the first forecast day into a parcel, while DayAndNightManager and
 * DynamicManagerFactory read sunrise, sunset and code.
 */
package com.selnolia.weather.bean;

import java.util.ArrayList;

public class WeatherInfo {
    // rss
    public String language;
    public String lastBuildDate;
    public String ttl;
    // ------location
    public String city = "";
    public String region;
    public String country = "";
    // ------units
    public String unitTemperature = "℉";
    public String unitDistance = "km";
    public String unitPressure = "mb";
    public String unitSpeed = "km/h";
    // ------wind
    public String chill = "27";
    public String direction = "0";
    public String speed = "0";
    // ------atmopshere
    public String humidity = "0";
    public String visibility = "0";
    public String pressure = "0";
    public String rising = "0";
    // ------astronomy
    public String sunrise = "6:00 am";
    public String sunset = "6:00 pm";
    // ------image
    public String width;
    public String height;
    public String url;
    public String geoLat;
    public String geoLong;
    // ------item
    public String pubDate;
    // ------condition
    public String text = "";
    /**
     * Parsed as an integer by DynamicManagerFactory to pick a scene, so the default "0" lands in
     * the WindManager group.
     */
    public String code = "0";
    public String temp = "86";
    public String date;
    /**
     * Element 0 supplies today's low and high in WeatherBroadcast; an empty list leaves those
     * unset in the parcel.
     */
    public ArrayList<FiveDayWeather> fiveDayWeathers = new ArrayList<FiveDayWeather>(5);

    @Override
    public String toString() {
        return "WeatherInfo [language=" + language + ", lastBuildDate="
                + lastBuildDate + ", ttl=" + ttl + ", city=" + city
                + ", region=" + region + ", country=" + country
                + ", unitTemperature=" + unitTemperature + ", unitDistance="
                + unitDistance + ", unitPressure=" + unitPressure
                + ", unitSpeed=" + unitSpeed + ", chill=" + chill
                + ", direction=" + direction + ", speed=" + speed
                + ", humidity=" + humidity + ", visibility=" + visibility
                + ", pressure=" + pressure + ", rising=" + rising
                + ", sunrise=" + sunrise + ", sunset=" + sunset + ", width="
                + width + ", height=" + height + ", url=" + url + ", geoLat="
                + geoLat + ", geoLong=" + geoLong + ", pubDate=" + pubDate
                + ", text=" + text + ", code=" + code + ", temp=" + temp
                + ", date=" + date + ", fiveDayWeathers=" + fiveDayWeathers
                + "]";
    }
}
