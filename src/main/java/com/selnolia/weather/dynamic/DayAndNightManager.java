/*
 * Decides day or night for one weather reading. The constructor turns the reading's sunrise and
 * sunset strings into today's times and records whether now lies strictly between them. isDay
 * reports that result, beInNight checks the clock hour instead, and both defer to static test
 * flags when setTestNight enables them. The sun and moon getters build the matching sky object and
 * record that one was made.
 */
package com.selnolia.weather.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selnolia.weather.bean.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class DayAndNightManager {

    private Calendar mSunrise, mSunset;
    private boolean mIsDay, mHasSunOrMoon;
    private static boolean mIsTest = false, mNightTest = false;

    public DayAndNightManager(WeatherInfo info) {
        mSunrise = parseTime(info.sunrise, "6:00 am");
        mSunset = parseTime(info.sunset, "6:00 pm");

        Calendar cal = Calendar.getInstance();
        // Fixed at construction, so a manager kept past sunset still reports day.
        mIsDay = cal.after(mSunrise) && cal.before(mSunset);
    }

    /**
     * 获取日出日落对象
     */
    public DynamicWeather getSunOrMoon(Context context) {
        if (mIsDay) {
            mHasSunOrMoon = true;
            return new Sun(context, mSunrise, mSunset);
        } else {
            if (beInNight()) {
                mHasSunOrMoon = true;
                return new Moon(context);
            } else {
                // Between sunset and 20:00, or between 05:00 and sunrise, there is neither sun nor
                // moon.
                return null;
            }
        }
    }

    /**
     * 获取太阳对象
     */
    public Sun getSun(Context context) {
        mHasSunOrMoon = true;
        return new Sun(context, mSunrise, mSunset);
    }

    /**
     * 获取月亮对象
     */
    public Moon getMoon(Context context) {
        mHasSunOrMoon = true;
        return new Moon(context);
    }

    private static Calendar parseTime(String time, String def) {
        Pattern p = Pattern.compile("\\d{1,2}:\\d{1,2} [a|p]");
        Matcher m = p.matcher(time);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        Calendar today = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();

        // A string with no "h:mm a" or "h:mm p" part falls back to the default.
        String t = m.find() ? time : def;

        try {
            // Example: "7:15 pm" parses as 7:15 with a 1970 date; today's date is then set, and
            // AM_PM below makes it 19:15.
            cal.setTime(sdf.parse(t));
            cal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
        }

        // If parsing failed, cal keeps the current time and only its AM/PM field changes.
        if (t.endsWith("am")) {
            cal.set(Calendar.AM_PM, Calendar.AM);
        } else {
            cal.set(Calendar.AM_PM, Calendar.PM);
        }

        return cal;
    }

    // 是否有日升日落
    public boolean hasSunOrMoon() {
        return mHasSunOrMoon;
    }

    // 是否为黑夜
    public boolean beInNight() {
        if (mIsTest) {
            return mNightTest;
        } else {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Night runs from 20:00 through 04:59.
            return hour > 19 || hour < 5;
        }
    }

    public static void setTestNight(boolean test, boolean night) {
        mIsTest = test;
        mNightTest = night;
    }

    public boolean isDay() {
        return mIsTest ? !mNightTest : mIsDay;
    }
}
