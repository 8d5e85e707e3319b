package com.selnolia.weather.bean;

/**
 * One day of the forecast. Temperatures are Fahrenheit; day is the weekday as 0 to 6 or a name.
 */
public class FiveDayWeather {
    public String code = "0";
    public String text = "";
    public String low = "0";
    public String high = "0";
    public String day = "";
    public String date = "";
}
