/*
 * Draws one snowflake. The type selects the image, size, fall speed and how far above the top the
 * flake starts. Each frame the flake is drawn at its position, then moved down by elapsed time
 * until it passes the screen bottom.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.selnolia.weather.R;
import com.selnolia.weather.data.AppConstant;

import java.util.Random;

/**
 * 雪花
 */
public class Snow extends DynamicWeather{
    int type;
    int mId;
    int x;
    float y;
    int mWidth, mHeight;
    float offset;
    long lastUpdateTime;
    Paint mPaint;

    public Snow(Context context) {
        super(context);
        init(0);
    }
    
    public Snow(Context context, int type) {
        super(context);
        init(type);
    }

    @Override
    public void drawWeather(Canvas canvas) {
        Bitmap bitmap = getResourceBitmap(mId, mContext);
        // y is truncated to int only for the draw rectangle.
        canvas.drawBitmap(bitmap, null, new Rect(x, (int) y, x + mWidth, (int) y + mHeight), mPaint);
        long current = System.currentTimeMillis();
        // offset is pixels per millisecond, from 0.5 for type 0 down to 0.1 for larger flakes. y
        // keeps the fraction, so frames shorter than a pixel's worth still add up.
        y += (current - lastUpdateTime) * offset;
        lastUpdateTime = current;
        // Removal waits until the top edge is below the screen.
        if (y > AppConstant.sScreenHeight) 
            mState = STATE_DESTROY;
    }
    
    private void init(int type) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Random random = new Random();
        // Larger types are drawn bigger and fall slower, and any type other than 0 to 2 gets the
        // 21x21 flake.
        if (type == 0) {
            mId = R.drawable.snow_1;
            x = random.nextInt(AppConstant.sScreenWidth);
            // Starts 0 to 24 pixels above the top, so the flake enters from just off screen.
            y = -random.nextInt(25);
            mWidth = 3;
            mHeight = 5;
            offset = 0.5f;
        } else if (type == 1) {
            mId = R.drawable.snow_1;
            x = random.nextInt(AppConstant.sScreenWidth);
            y = -random.nextInt(25);
            mWidth = 6;
            mHeight = 9;
            offset = 0.2f;
        } else if (type == 2) {
            mId = R.drawable.snow_0;
            x = random.nextInt(AppConstant.sScreenWidth);
            y = -random.nextInt(20);
            mWidth = 9;
            mHeight = 13;
            offset = 0.15f;
        } else {
            mId = R.drawable.snow_3;
            x = random.nextInt(AppConstant.sScreenWidth);
            y = -random.nextInt(30);
            mWidth = 21;
            mHeight = 21;
            offset = 0.1f;
        }
        // Starts the clock at creation, so the first move uses the time since the flake was made.
        lastUpdateTime = System.currentTimeMillis();
    }
}
