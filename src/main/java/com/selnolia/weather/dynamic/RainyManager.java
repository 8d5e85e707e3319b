/*
 * Runs a rain scene. The weather code picks a streak size and a spawn range per frame, and 30
 * streaks are spread over the screen at the start. Each frame, after the base manager draws, a
 * random number of new streaks are added just above the top.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.WeatherInfo;

import java.util.Random;

/**
 * 管理下雨的类
 */
public class RainyManager extends DynamicManager{
    
    int mRainType;
    /**
     * The spawn count per frame is nextInt(mRoundZise) + mMinAdd.
     */
    int mRoundZise, mMinAdd;
    
    public RainyManager(WeatherInfo weatherInfo, Context context, int code) {
        super(weatherInfo, context);
        if (isDay())
            setBackground(R.drawable.bg_rainy_day);
        else
            setBackground(R.drawable.bg_rainy_night);
        init(code);
    }
    
    @Override
    public void drawDynamicWeather(Canvas canvas) {
        super.drawDynamicWeather(canvas);
        Random random = new Random();
        // The count falls in [mMinAdd, mMinAdd + mRoundZise). For code 40 that is -4 to 3, and a
        // count of zero or less adds nothing that frame.
        int size = random.nextInt(mRoundZise) + mMinAdd;
        for (int i = 0; i < size; i++)
            weathers.add(new Rain(mContext, mRainType));
    }
    
    void text(int code) {}
    
    private void init(int code) {
        // 按天气代码选择雨滴类型和每帧新增数量
        switch (code) {
        // Codes 11 and 12 give middle streaks, 1 to 7 per frame.
        case 12:
        case 11:
            mRainType = Rain.TYPE_MIDDLE;
            mRoundZise = 7;
            mMinAdd = 1;
            break;
        case 47:
            mRainType = Rain.TYPE_LARGE;
            mRoundZise = 6;
            mMinAdd = 1;
            break;
        case 45:
        case 4:
            mRainType = Rain.TYPE_LARGE;
            mRoundZise = 8;
            mMinAdd = 2;
            break;
        case 40:
            mRainType = Rain.TYPE_SMALL;
            mRoundZise = 8;
            mMinAdd = -4;
            break;
        case 38:
        case 39:
            mRainType = Rain.TYPE_LARGE;
            mRoundZise = 7;
            mMinAdd = 1;
            break;
        case 9:
            mRainType = Rain.TYPE_SMALL;
            mRoundZise = 10;
            mMinAdd = 3;
            break;
        case 3:
        case 35:
        case 37:
            // Codes 3, 35 and 37 get the longest streaks, 2 to 10 per frame.
            mRainType = Rain.TYPE_EXTRA_LARGE;
            mRoundZise = 9;
            mMinAdd = 2;
            break;
        case 5:
            mRainType = Rain.TYPE_SMALL;
            mRoundZise = 5;
            mMinAdd = 0;
            break;
        default:
            mRainType = Rain.TYPE_SMALL;
            mRoundZise = 10;
            mMinAdd = 3;
            break;
        }
        // Random y means the screen is already raining on the first frame instead of filling from
        // the top.
        for (int i = 0; i < 30; i++)
            weathers.add(new Rain(mContext, mRainType, true));
    }
}
