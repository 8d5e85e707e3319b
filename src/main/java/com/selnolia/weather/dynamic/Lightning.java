/*
 * Base class for lightning bolts. init puts the start point in the top quarter of the screen and
 * sets up a white stroked Paint with a random width and lifetime. drawWeather lets the subclass
 * extend and draw its path, then destroys the bolt once its lifetime has passed.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.selnolia.weather.data.AppConstant;

import java.util.Random;

public abstract class Lightning extends DynamicWeather {

    Path mPath;
    Paint mPaint;
    int x, y;
    float mWidth, live;
    long start;

    public static Lightning newInstance(Context context){
        return new SingleLightning(context);
    }

    protected Lightning(Context context) {
        super(context);
    }

    @Override
    public void drawWeather(Canvas canvas) {

        drawLightning(canvas);

        // live is in seconds and start is in milliseconds, so live 1.2 expires 1200 ms after
        // start.
        float time = System.currentTimeMillis() - start;
        if (time > live * 1000) {
            mState = STATE_DESTROY;
        }
    }

    abstract void drawLightning(Canvas canvas);

    void init(Random random) {
        mPath = new Path();
        y = random.nextInt(AppConstant.sScreenHeight / 4);
        x = random.nextInt(AppConstant.sScreenWidth);
        mPath.moveTo(x, y);

        // The width is 1..7, and the lifetime runs from 0.5 s to under 1.5 s.
        mWidth = random.nextInt(7) + 1;
        live = random.nextFloat() + 0.5f;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new CornerPathEffect(3));
        mPaint.setColor(Color.rgb(255, 255, 255));
        mPaint.setStrokeWidth(mWidth);
        start = System.currentTimeMillis();
    }

}
