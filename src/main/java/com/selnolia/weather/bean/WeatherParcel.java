/*
 * Holds one set of current weather values as plain fields, with a getter and setter for each.
 * Nothing is checked or converted: strings come back exactly as set, unset strings are null and
 * time is 0 until set.
 */
package com.selnolia.weather.bean;

/**
 * Today's weather as sent to the launcher and saved between requests. Temperatures are
 * Fahrenheit; time is when it was saved, in milliseconds.
 */
public class WeatherParcel {
    /**
     * All values, temperatures included, are kept as strings. Any parsing or unit change happens
     * in the code that reads them.
     */
    private String woeid, code, weather, temprature, lowTemprature, highTemprature, city, country;
    /**
     * Milliseconds. 0 means it was never set.
     */
    private long time;

    public String getWoeid() {
        return woeid;
    }

    public void setWoeid(String woeid) {
        this.woeid = woeid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemprature() {
        return temprature;
    }

    public void setTemprature(String temprature) {
        this.temprature = temprature;
    }

    public String getLowTemprature() {
        return lowTemprature;
    }

    public void setLowTemprature(String lowTemprature) {
        this.lowTemprature = lowTemprature;
    }

    public String getHighTemprature() {
        return highTemprature;
    }

    public void setHighTemprature(String highTemprature) {
        this.highTemprature = highTemprature;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
