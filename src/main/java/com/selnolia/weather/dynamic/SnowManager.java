/*
 * Runs a snow scene. The weather code sets a mix type and seeds five flakes. Each frame, after the
 * base manager draws, a random handful of new flakes is added, and one mix also adds a rain
 * streak.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.WeatherInfo;

import java.util.Random;

/**
 * 雪花管理类
 */
public class SnowManager extends DynamicManager{
    /**
     * Codes not listed in init leave this at 0, so they spawn small flakes each frame but get no
     * seed flakes. Type 5 has no spawn case, so it adds nothing after construction.
     */
    int type;

    public SnowManager(WeatherInfo weatherInfo, Context context, int code) {
        super(weatherInfo, context);
        if (isDay())
            setBackground(R.drawable.bg_snow_day);
        else 
            setBackground(R.drawable.bg_snow_night);
        init(code);
    }

    @Override
    public void drawDynamicWeather(Canvas canvas) {
        super.drawDynamicWeather(canvas);
        Random random = new Random();
        switch (type) {
        case 0:
            // Adds 1 to 4 small flakes per frame.
            int size0 = random.nextInt(4) + 1;
            for (int i = 0; i < size0; i++) 
              weathers.add(new Snow(mContext));
            break;
        case 1:
            // Adds 1 to 4 items: the first is a small rain streak and the rest are small flakes.
            int size1 = random.nextInt(4) + 1;
            for (int i = 0; i < size1; i++) {
                if (i < 1)
                    weathers.add(new Rain(mContext, Rain.TYPE_SMALL));
                else
                    weathers.add(new Snow(mContext));
            }
            break;
        case 2:
            //随机雪花插入效果3个
            int size2 = random.nextInt(3) + 1;
            // Adds 1 to 3 items: one smallest flake, and the rest type 1.
            for (int i = 0; i < size2; i++) {
                if (i < 1)
                    weathers.add(new Snow(mContext));
                else 
                    weathers.add(new Snow(mContext, 1));
            }
            break;
        case 3:
            // Adds 1 or 2 flakes: one type 1, plus an optional type 2.
            int size3 = random.nextInt(2) + 1;
            for (int i = 0; i < size3; i++) {
                if (i < 1)
                    weathers.add(new Snow(mContext, 1));
                else 
                    weathers.add(new Snow(mContext, 2));
            }
            break;
        case 4:
            // Adds 0 to 3 flakes, so some frames add none. In order they are type 1, type 2, then
            // type 3.
            int size4 = random.nextInt(4);
            for (int i = 0; i < size4; i++) {
                if (i < 1)
                    weathers.add(new Snow(mContext, 1));
                else if (i < 2)
                    weathers.add(new Snow(mContext, 2));
                else 
                    weathers.add(new Snow(mContext, 3));
            }
            break;
        }
    }

    private void init(int code) {
        // 按天气代码选择雪花效果类型
        switch (code) {
        // Each case seeds five flakes just above the top so the first frames are not empty.
        case 8:
        case 10:
            type = 0;
            for (int i = 0; i < 5; i++) 
                weathers.add(new Snow(mContext));
            break;
        case 6:
        case 7:
        case 18:
            type = 1;
            for (int i = 0; i < 5; i++) 
                weathers.add(new Snow(mContext));
            break;
        case 13:
        case 14:
        case 42:
            type = 2;
            for (int i = 0; i < 5; i++) 
                weathers.add(new Snow(mContext, 1));
            break;
        case 15:
        case 16:
        case 46:
            type = 3;
            for (int i = 0; i < 5; i++) 
                weathers.add(new Snow(mContext, 1));
            break;
        case 41:
        case 43:
            type = 4;
            for (int i = 0; i < 5; i++) 
                weathers.add(new Snow(mContext, 2));
            break;
        // Code 17 only sets type 5, which has no seed flakes and no spawn case.
        case 17:
            type = 5;
            break;
        }
    }
}
