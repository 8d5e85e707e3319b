/*
 * Draws the animated weather scene on an ordinary View: every onDraw asks the current
 * DynamicManager for a frame and then invalidates at once, so the view redraws continuously once a
 * manager exists. New weather passed while a scene is running is kept in mNextWeatherInfo and
 * swapped in after the next frame. testWeather replaces the scene at once, with the test flag set
 * in DayAndNightManager.
 */
package com.selnolia.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.dynamic.DayAndNightManager;
import com.selnolia.weather.dynamic.DynamicManager;
import com.selnolia.weather.dynamic.DynamicManagerFactory;

public class DynamicWeatherView extends View{
    private Context mContext = null;
    private DynamicManager mManager = null;
    /**
     * Only the latest pending weather is kept: two calls before the next frame leave just the
     * second.
     */
    private WeatherInfo mNextWeatherInfo = null;

    public DynamicWeatherView(Context context) {
        super(context);
        mContext = context;
    }

    public DynamicWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no manager nothing is drawn and no redraw is requested, so the loop starts only
        // when startDynamicWeather or testWeather invalidates.
        if(mManager != null){
            mManager.drawDynamicWeather(canvas);
            invalidate();
            if (mNextWeatherInfo != null) {
                mManager.destory();
                DayAndNightManager.setTestNight(false, false);
                mManager = DynamicManagerFactory.newDymanicManager(mNextWeatherInfo, mContext);
                mNextWeatherInfo = null;
            }
        }
    }

    public void startDynamicWeather(WeatherInfo weatherInfo){
        if (mManager == null) {
            DayAndNightManager.setTestNight(false, false);
            mManager = DynamicManagerFactory.newDymanicManager(weatherInfo, mContext);
            invalidate();
        }else {
            mNextWeatherInfo = weatherInfo;
        }
    }

    public void testWeather(WeatherInfo weatherInfo, boolean night) {
        if (mManager != null) {
            mManager.destory();
        }
        DayAndNightManager.setTestNight(true, night);
        mManager = DynamicManagerFactory.newDymanicManager(weatherInfo, mContext);
        invalidate();
    }

    public void destory() {
        if (mManager != null) {
            mManager.destory();
        }
    }

}
