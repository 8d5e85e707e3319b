/*
 * Builds a clear-sky scene with a day or night background and the sun or moon supplied by
 * getSunOrMoon. Every three seconds it adds a cloud and, until starSize is reached, one star. At
 * night it sometimes adds a small batch of meteors.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.WeatherInfo;

import java.util.Random;

public class SunnyManager extends DynamicManager {

	int starSize = 0;
	int currentStarNum = 0;
	long mLastUpdateTime;
	float mWaitTime;
	boolean isNight;
	public SunnyManager(WeatherInfo info, Context context) {
		super(info, context);
		if(isDay()) {
			setBackground(R.drawable.bg_sunny_cloudy);
		}else {
			setBackground(R.drawable.bg_sunny_cloudy_night);
		}
		init();
	}

	@Override
	public void drawDynamicWeather(Canvas canvas) {
		super.drawDynamicWeather(canvas);
		// Objects are spawned at most once per three-second tick; the base class draws everything
		// already in weathers.
		if(System.currentTimeMillis() - mLastUpdateTime > (3 * 1000)) {
			//星星
			if(currentStarNum < starSize) {
				weathers.add(new Star(mContext));
				currentStarNum++;
			}
			// 白云
			weathers.add(new Cloudy(mContext, isDay()));
			if(isNight){
				// nextInt(50) gives 0–49. Only 1, 2 or 3 produce meteors (0 runs the loop zero
				// times), so about 3 ticks in 50 add that many meteors.
				int ran = new Random().nextInt(50);
				if(ran < 4){
					for (int i = 0; i < ran; i++) {
						weathers.add(new Meteor(mContext));
					}
				}
			}
			mLastUpdateTime = System.currentTimeMillis();
		}
	}

	private void init() {
		DynamicWeather dw = getSunOrMoon();
		if(dw != null) {
			weathers.add(dw);
		}
		// 初始化星星
		Random ran = new Random();
		isNight = beInNight();
		if(isNight) {
			// At night 20–44 stars are added one per tick; by day starSize stays 0, so no stars
			// appear.
			starSize = ran.nextInt(25) + 20;
		}
		mLastUpdateTime = System.currentTimeMillis();
	}
}
