/*
 * Builds a windy scene with a day or night background and drifting petals. It replaces the base
 * draw loop so it can count petals as they are removed. After each random wait, it adds one petal
 * if fewer than the current target are on screen. When the target is met, it draws a new target of
 * 3–12.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.WeatherInfo;

import java.util.Iterator;
import java.util.Random;

public class WindManager extends DynamicManager{

	int minLeavesSize;
	int leavesSize;
	long mLastUpdateTime;
	int waitTime;

	public WindManager(WeatherInfo info, Context context, int code) {
		super(info, context);
		if(isDay()) {
			setBackground(R.drawable.bg_wind_day);
		} else {
			setBackground(R.drawable.bg_wind_night);
		}
		init(code);
	}

	@Override
	public void drawDynamicWeather(Canvas canvas) {
		// Destroyed items are removed through the iterator, which avoids a concurrent modification
		// during the loop. Each removed Petal lowers the live count.
		Iterator<DynamicWeather> iterator = weathers.iterator();
		while(iterator.hasNext()) {
			DynamicWeather dw = iterator.next();
			if(dw.getState() != DynamicWeather.STATE_DESTROY) {
				dw.drawWeather(canvas);
			} else {
				if(dw instanceof Petal) {
					leavesSize--;
				}
				iterator.remove();
			}
		}
		if(System.currentTimeMillis() - mLastUpdateTime > waitTime) {
			Random ran = new Random();
			if(leavesSize < minLeavesSize) {
				weathers.add(new Petal(mContext));
				leavesSize++;
				// If the new target is at or below the current count, no petals are added until
				// enough petals have been destroyed.
				if(leavesSize >= minLeavesSize) {
					minLeavesSize = ran.nextInt(10) + 3;
				}
			}
			// The wait is 5–12 × 237 ms, i.e. between 1185 and 2844 ms.
			waitTime = (ran.nextInt(8) + 5) * 237;
			mLastUpdateTime = System.currentTimeMillis();
		}
	}

	private void init(int code) {
		//初始化树叶
		Random ran = new Random();
		minLeavesSize = ran.nextInt(10) + 3;
		// Matches the two petals added just below, keeping leavesSize equal to the number of live
		// petals.
		leavesSize = 2;
		for(int i = 0; i < 2; i++) {
			weathers.add(new Petal(mContext));
		}
		waitTime = 3000;
		mLastUpdateTime = System.currentTimeMillis();
	}
}
