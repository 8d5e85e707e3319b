/*
 * Animates one of seven meteor bitmaps that slides down and to the left by a fixed step each
 * frame, starting above the top edge. Once it passes the left edge or 70 percent of the screen
 * height it enters STATE_FINISH. It then fades by 10 alpha per frame and finally becomes
 * STATE_DESTROY.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.selnolia.weather.R;
import com.selnolia.weather.data.AppConstant;

import java.util.Random;

public class Meteor extends DynamicWeather {

    Matrix mMatrix;
    int mId;
    Paint mPaint;

    float x, y;
    int alpha = 255;

    public Meteor(Context context) {
        super(context);
        init();
    }

    @Override
    public void drawWeather(Canvas canvas) {

        Bitmap src = getResourceBitmap(mId, mContext);

        // x and y track the same offset added to the matrix below, so the bounds test can read the
        // position directly.
        x -= 6.92f;
        y += 4;

        if (mState == STATE_FINISH) {
            // Starting from 255, the alpha drops below zero on the 26th fading frame.
            alpha -= 10;
            mPaint.setAlpha(alpha);
            if (alpha <= 0) {
                mState = STATE_DESTROY;
            }
        }

        mMatrix.postTranslate(-6.92f, 4f);
        canvas.drawBitmap(src, mMatrix, mPaint);

        if (x < -src.getWidth() || y > AppConstant.sScreenHeight * 0.7f) {
            if (mState < STATE_FINISH) {
                mState = STATE_FINISH;
            }
        }

    }

    private void init() {
        Random random = new Random();
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        switch (random.nextInt(7)) {
            case 0:
                mId = R.drawable.meteor1;
                break;
            case 1:
                mId = R.drawable.meteor2;
                break;
            case 2:
                mId = R.drawable.meteor3;
                break;
            case 3:
                mId = R.drawable.meteor4;
                break;
            case 4:
                mId = R.drawable.meteor5;
                break;
            case 5:
                mId = R.drawable.meteor6;
                break;
            case 6:
                mId = R.drawable.meteor7;
                break;
        }
        x = random.nextInt(AppConstant.sScreenWidth);
        // The meteor starts 212 px above the top, with x anywhere across the screen width.
        y = -212;
        mMatrix.setTranslate(x, y);

    }
}
