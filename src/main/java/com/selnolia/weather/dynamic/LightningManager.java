/*
 * Runs the lightning scene. After the base manager draws its effects, a new bolt from
 * Lightning.newInstance is added whenever more than three seconds have passed since the last one
 * was added.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.WeatherInfo;

public class LightningManager extends DynamicManager {

    long mLastUpdateTime;

    public LightningManager(WeatherInfo currWeather, Context context) {
        super(currWeather, context);
        setBackground(R.drawable.bg_lighting);
        weathers.add(Lightning.newInstance(mContext));
    }

    @Override
    public void drawDynamicWeather(Canvas canvas) {
        super.drawDynamicWeather(canvas);
        // mLastUpdateTime starts at 0, so the first frame adds a second bolt straight away.
        if (System.currentTimeMillis() - mLastUpdateTime > 3000) {
            weathers.add(Lightning.newInstance(mContext));
            mLastUpdateTime = System.currentTimeMillis();
        }
    }
}
