/*
 * Draws a sun sprite that travels along a parabolic arc between the given sunrise and sunset. init
 * derives the arc coefficient from the length of the day, places the sun for the current time and
 * marks it running. drawWeather recomputes the position from the clock at most every ten minutes.
 * It marks the sun for removal once a recompute finds the current time outside the sunrise–sunset
 * window.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.selnolia.weather.R;
import com.selnolia.weather.data.AppConstant;

import java.util.Calendar;

public class Sun extends DynamicWeather {

	int mId;
	int x,y;
	int mWidth;
	int mHeight;

	Calendar mSunrise, mSunset;

	long dayMinutes;
	double arcCoefficient;
	long mLastUpdateTime;

	public Sun(Context context, Calendar sunrise, Calendar sunset) {
		super(context);
		mSunrise = sunrise;
		mSunset = sunset;
		init();
	}

	@Override
	public void drawWeather(Canvas canvas) {
		// Between recomputes the sprite is redrawn at the cached x and y, so within a ten-minute
		// span the sun does not move.
		if(System.currentTimeMillis() - mLastUpdateTime > 10 * 60 * 1000) {
			Calendar now = Calendar.getInstance();
			if(now.after(mSunrise) && now.before(mSunset)) {
				long nowMinutes = (now.getTimeInMillis() - mSunrise.getTimeInMillis()) / 60000;
				y = AppConstant.sScreenHeight / 5 - (int) (arcCoefficient * nowMinutes * (nowMinutes - dayMinutes));
				x = (int) (AppConstant.sScreenWidth - AppConstant.sScreenWidth * ((float)(now.getTimeInMillis() - mSunrise.getTimeInMillis()) / (mSunset.getTimeInMillis() - mSunrise.getTimeInMillis())));
				mLastUpdateTime = System.currentTimeMillis();
			} else {
				// The previous x and y are still drawn on this frame; the state change only takes
				// effect on later frames.
				mState = STATE_DESTROY;
			}
		}
		// The bitmap is scaled into a fixed 150x150 box whose top-left corner is (x, y).
		canvas.drawBitmap(getResourceBitmap(mId, mContext), null, new Rect(x, y, x + mWidth, y + mHeight), null);
	}

	private void init() {
		//初始化太阳轨迹坐标系数
		// 计算某日从日出到日落的分钟数
		dayMinutes = (mSunset.getTimeInMillis() - mSunrise.getTimeInMillis()) / (60 * 1000);
		//太阳轨迹函数为y = ax(x-b) , b为分钟数，用320坐标系原点为界将x坐标轴分为两个
		//太阳移动轨迹最高点为上1/5高度，a = -(4 * h / (b * b))  注意， 从上到下坐标系高度由0开始增长
		int h = AppConstant.sScreenHeight / 5;
		// Example: with a screen height of 1000, h = 200; a 720-minute day gives a = -800/518400 ≈
		// -0.00154. At n = 360, a·n·(n−b) = 200, so y = 0 (top of the screen); at n = 0 or n =
		// 720, y = 200.
		arcCoefficient = -4.0 * h / (dayMinutes * dayMinutes);

		//计算当前时间倒日出时间的分钟数
		Calendar now = Calendar.getInstance();
		long nowMinutes = (now.getTimeInMillis() - mSunrise.getTimeInMillis()) / (60 * 1000);
		//设置太阳当前位置
		y = h - (int)(arcCoefficient * nowMinutes * (nowMinutes - dayMinutes));
		// x falls linearly from the screen width at sunrise to 0 at sunset, so the sun crosses
		// from right to left; halfway through the day x is width/2.
		x = (int) (AppConstant.sScreenWidth - AppConstant.sScreenWidth * ((float)(now.getTimeInMillis() - mSunrise.getTimeInMillis()) / (mSunset.getTimeInMillis() - mSunrise.getTimeInMillis())));
		mWidth = 150;
		mHeight = 150;
		mId = R.drawable.sun_0;

		mLastUpdateTime = System.currentTimeMillis();
		// Set to running even when the current time is outside the window; drawWeather only
		// detects this on its first recompute, ten minutes later.
		mState = STATE_RUN;
	}
}
