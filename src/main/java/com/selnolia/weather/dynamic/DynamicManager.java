/*
 * Base of every weather scene, holding the items to animate, a DayAndNightManager built from the
 * same reading, and the context used for the sun, moon and bitmaps. drawDynamicWeather draws each
 * live item, removes destroyed ones, then moves in any items queued through addDynamicWeather.
 * Subclasses choose the background and the initial items, and destory clears the bitmap cache that
 * all items share.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.selnolia.weather.activity.WeatherView;
import com.selnolia.weather.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DynamicManager {

    protected WeatherInfo mWeatherInfo = null;
    protected ArrayList<DynamicWeather> weathers = new ArrayList<DynamicWeather>();
    private ArrayList<DynamicWeather> asynacWeathers = new ArrayList<DynamicWeather>();
    protected Context mContext = null;
    protected DayAndNightManager mDayAndNightManager = null;

    public DynamicManager(WeatherInfo weatherInfo,
                          Context context) {
        mContext = context;
        mWeatherInfo = weatherInfo;
        mDayAndNightManager = new DayAndNightManager(weatherInfo);
    }

    /**
     * Sets the scene's background on the weather screen while it is up. The overlay of
     * DynamicWeatherService runs without that screen and keeps no background.
     */
    protected void setBackground(int resid) {
        View main = WeatherView.getInstance().relaMain;
        if (main != null) {
            main.setBackgroundResource(resid);
        }
    }

    public void drawDynamicWeather(Canvas canvas) {

        // Items are removed through the iterator, the only way to drop them inside this loop
        // without a ConcurrentModificationException.
        for (Iterator<DynamicWeather> iterator = weathers.iterator(); iterator
                .hasNext(); ) {
            DynamicWeather item = iterator.next();
            // state 4: the weather item has finished and is removed
            if (item.getState() != DynamicWeather.STATE_DESTROY) {
                item.drawWeather(canvas);
            } else {
                iterator.remove();
            }
        }

        // Items added with addDynamicWeather wait here and join after the loop, so adding during
        // drawing does not disturb the iteration; they are first drawn on the next frame.
        if (asynacWeathers.size() > 0) {
            weathers.addAll(asynacWeathers);
            asynacWeathers.clear();
        }
    }

    public void addDynamicWeather(DynamicWeather weather) {
        asynacWeathers.add(weather);
    }

    // 是否为白天
    public boolean isDay() {
        return mDayAndNightManager.isDay();
    }

    // 是否为夜晚
    public boolean beInNight() {
        return mDayAndNightManager.beInNight();
    }

    // 获取日出日落对象
    public DynamicWeather getSunOrMoon() {
        return mDayAndNightManager.getSunOrMoon(mContext);
    }

    // 获取太阳对象
    public Sun getSun() {
        return mDayAndNightManager.getSun(mContext);
    }

    // 获取月亮对象
    public Moon getMoon(Context context) {
        return mDayAndNightManager.getMoon(mContext);
    }

    public void destory() {
        // The cache is static, so this clears bitmaps for every scene, not just this one.
        DynamicWeather.mCache.destroy();
    }
}
