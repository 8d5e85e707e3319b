/*
 * Base class for animated weather effects drawn frame by frame onto a Canvas. Each subclass
 * implements drawWeather and moves mState through the STATE_ constants, and getResourceBitmap
 * loads drawables through one static cache shared by every effect.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.selnolia.weather.tool.BitmapCache;

/**
 * 动态天气效果基类
 *
 */
public abstract class DynamicWeather {

    /**
     * Cache keyed by drawable resource id; generateId hands out increasing ids from sId, starting
     * at 0.
     */
    public static class WeatherCache extends BitmapCache<Long> {

        long sId = 0;

        @Override
        public long generateId() {
            return sId++;
        }
    }

    public static final int STATE_CREATE = 0;
    public static final int STATE_RUN = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_DESTROY = 4;

    protected static final WeatherCache mCache = new WeatherCache();

    protected Context mContext;
    protected int mState = STATE_CREATE;

    public DynamicWeather(Context context){
        mContext = context;
    }

    public int getState(){
        return mState;
    }

    public abstract void drawWeather(Canvas canvas);

    /**
     * Uses the resource id as a long key and decodes the drawable only on a miss, so later frames
     * and other effects reuse the stored Bitmap.
     */
    Bitmap getResourceBitmap(int resid, Context context){
        Bitmap bitmap = mCache.getBitmap((long) resid);
        if(bitmap==null){
            bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
            mCache.putBitmap((long) resid, bitmap);
        }
        return bitmap;
    }

}
