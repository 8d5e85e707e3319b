/*
 * Debug manager that shows a single TestWeather and leaves all drawing and cleanup to the base
 * DynamicManager.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.bean.WeatherInfo;

public class TestManager extends DynamicManager {

	long lastUpdateTime;
	public TestManager(WeatherInfo info, Context context) {
		super(info, context);
		weathers.add(new TestWeather(mContext));
		// Recorded here but not read by drawDynamicWeather, which only delegates.
		lastUpdateTime = System.currentTimeMillis();
	}

	@Override
	public void drawDynamicWeather(Canvas canvas) {
		super.drawDynamicWeather(canvas);
	}
}
