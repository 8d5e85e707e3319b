/*
 * Draws one rain streak. The type chooses a drawable and a fixed size, and the streak starts at a
 * random column, either just above the top or anywhere on screen. Each frame it is drawn and then
 * moved down by elapsed time until it falls below the screen.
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
 * 雨线
 */
public class Rain extends DynamicWeather{
    int mId;
    int x, y;
    int mWidth, mHeight;
    /**
     * Time of the previous move, so the fall rate does not depend on frame rate.
     */
    long mLastUpdateTime;
    
    /**
     * 小雨
     */
    public static final int TYPE_SMALL = 0;
    /**
     * 中雨
     */
    public static final int TYPE_MIDDLE = 1;
    /**
     * 大雨
     */
    public static final int TYPE_LARGE = 2;
    /**
     * 暴雨
     */
    public static final int TYPE_EXTRA_LARGE = 3;
    
    public Rain(Context context) {
        super(context);
        init(TYPE_SMALL, false);
    }
    
    public Rain(Context context, int type) {
        super(context);
        init(type, false);
    }
    
    public Rain(Context context, int type, boolean isRandomY) {
        super(context);
        init(type, isRandomY);
    }
    
    @Override
    public void drawWeather(Canvas canvas) {
        Bitmap bitmap = getResourceBitmap(mId, mContext);
        // The bitmap is stretched to the fixed streak rectangle.
        canvas.drawBitmap(bitmap, null, 
                new Rect(x, y, x + mWidth, y + mHeight), new Paint());
        long current = System.currentTimeMillis();
        // Falls 0.8 pixel per millisecond, and the compound assignment truncates to int on each
        // step: 16 ms adds 12 pixels, not 12.8.
        y += (current - mLastUpdateTime) * 0.8;
        mLastUpdateTime = current;
        // Removal waits until the top edge passes the screen bottom, so the whole streak has left.
        if (y > AppConstant.sScreenHeight) 
            mState = STATE_DESTROY;
    }
    
    private void init(int type, boolean isRandomY) {
        switch (type) {
        case TYPE_SMALL:
            mId = R.drawable.raindrop_s;
            mWidth = 2;
            mHeight = 23;
            break;
        case TYPE_MIDDLE:
            mId = R.drawable.raindrop_m;
            mWidth = 3;
            mHeight = 35;
            break;
        case TYPE_LARGE:
            mId = R.drawable.raindrop_l;
            mWidth = 4;
            mHeight = 47;
            break;
        case TYPE_EXTRA_LARGE:
            mId = R.drawable.raindrop_xl;
            mWidth = 4;
            mHeight = 55;
            break;
        // Unknown types fall back to the small streak.
        default:
            mId = R.drawable.raindrop_s;
            mWidth = 2;
            mHeight = 23;
            break;
        }
        Random random = new Random();
        x = random.nextInt(AppConstant.sScreenWidth);
        // Random y spreads streaks over the whole screen. Otherwise the streak starts up to its
        // own height above the top: height 23 gives y in [-23, -1].
        if (isRandomY)
            y = random.nextInt(AppConstant.sScreenHeight) - mHeight;
        else
            y = random.nextInt(mHeight) - mHeight;
        mLastUpdateTime = System.currentTimeMillis();
    }
}
