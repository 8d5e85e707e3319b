/*
 * Draws one cloud that starts above the top edge and advances 2 units along z on each drawWeather
 * call. As z grows the cloud fades and shrinks, and translate moves it down and toward the
 * horizontal middle. Its bitmap is scaled once to a random size, kept in the shared cache under a
 * generated id, and rebuilt if the cache no longer holds it. Once z passes the screen width the
 * cloud marks itself destroyed, so DynamicManager drops it.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selnolia.weather.R;
import com.selnolia.weather.data.AppConstant;

import java.util.Random;

public class Cloudy extends DynamicWeather {

    private float offsetZ = 2;
    private float x, y, z;

    private Matrix mMatrix;
    private Paint mPaint;
    private int mWidth, mHeight, mRes;
    private long mId;

    public Cloudy(Context context, boolean isDay) {
        super(context);
        init(isDay);
        initPosition();
    }

    @Override
    public void drawWeather(Canvas canvas) {
        z = z + offsetZ;

        // Alpha falls linearly from 255 to 0 as z goes from 0 to the width; with width 1080 and z
        // 540 it is 127.
        mPaint.setAlpha(z > AppConstant.sScreenWidth ? 0 : (int) (255 - z * 255.0f
                / AppConstant.sScreenWidth));

        // Scale goes from 1 at z 0 to 0.5 when z equals the width.
        float scale = 1f - z / AppConstant.sScreenWidth / 2;
        // setScale resets the matrix every frame, so translate must follow it and positions never
        // accumulate.
        mMatrix.setScale(scale, scale);

        translate(x, y, z);

        Bitmap mBitmap = getResourceBitmap();

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        // the cloud has drifted out of view
        if (z > AppConstant.sScreenWidth) {
            mState = STATE_DESTROY;
        }
    }

    private void init(boolean isDay) {
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setDither(false);

        Random r = new Random();
        int in = r.nextInt(4);
        switch (in) {
            case 0:
                setResource(r, 400, 112, 0.5f, isDay ? R.drawable.cloud_0
                        : R.drawable.dark_1);
                break;
            case 1:
                setResource(r, 400, 112, 0.5f, isDay ? R.drawable.cloud_1
                        : R.drawable.dark_2);
                break;
            case 2:
                if (isDay) {
                    setResource(r, 600, 150, 0.5f, R.drawable.cloud_2);
                } else {
                    setResource(r, 600, 120, 0.5472637f, R.drawable.dark_0);
                }
                break;
            case 3:
                if (isDay) {
                    setResource(r, 600, 150, 0.5f, R.drawable.cloud_3);
                } else {
                    setResource(r, 600, 150, 192.0f / 320, R.drawable.dark_3);
                }
                break;
        }
    }

    private void setResource(Random r, int roundW, int minW, float ratio, int res) {
        mRes = res;
        // Example: roundW 400 and minW 112 give a width of 112 to 511; with ratio 0.5, a cloud 300
        // wide is 150 high.
        mWidth = r.nextInt(roundW) + minW;
        mHeight = (int) (mWidth * ratio);
        creadBitmap();
    }

    private Bitmap creadBitmap() {
        // Decoded sources are cached under the negated resource id, so each drawable is decoded
        // once and then rescaled for each cloud.
        Bitmap src = mCache.getBitmap(-mRes);
        if (src == null) {
            src = BitmapFactory.decodeResource(mContext.getResources(), mRes);
            mCache.putBitmap(-mRes, src);
        }
        Bitmap mBitmap = Bitmap.createScaledBitmap(src, mWidth, mHeight, true);
        mId = mCache.generateId();
        mCache.putBitmap(mId, mBitmap);
        return mBitmap;
    }

    private Bitmap getResourceBitmap() {
        Bitmap mBitmap = mCache.getBitmap(mId);
        if (mBitmap == null) {
            mBitmap = creadBitmap();
        }
        return mBitmap;
    }

    private void initPosition() {
        Random m = new Random();

        // Starts fully above the top edge, up to half a screen higher; sScreenHeight must be at
        // least 2 or nextInt throws.
        y = -m.nextInt(AppConstant.sScreenHeight / 2) - mHeight;
        z = 0;
        // Spreads x past both sides by extraX(width); on a 1080 by 1920 screen extraX is about
        // 701, so x runs from about -701 to 1780.
        x = m.nextInt((int) extraX(AppConstant.sScreenWidth) * 2 + AppConstant.sScreenWidth)
                - extraX(AppConstant.sScreenWidth);
    }

    private void translate(float x, float y, float z) {
        float e = extraX(z);
        // At z 0 both terms reduce to x and y; as z grows, the divisors grow with it.
        mMatrix.postTranslate(AppConstant.sScreenWidth * (x + e)
                / (AppConstant.sScreenWidth + e + e), (float) (AppConstant.sScreenHeight * ((y + z) / (AppConstant.sScreenHeight
                + z + z * 1.732 / 3))));
    }

    // 根据z距来计算扩展宽度
    private float extraX(float z) {
        return (float) (3.464 * AppConstant.sScreenWidth * z / 3 / AppConstant.sScreenHeight);
    }

}
