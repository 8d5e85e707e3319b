/*
 * Draws one twinkling star at a random size and a random spot in the upper third of the screen.
 * Its alpha follows mState: fading in, then twinkling, then fading out to STATE_DESTROY.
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

/**
 * 星星
 */
public class Star extends DynamicWeather{
    int mId;
    int alpha = 0;
    /**
     * Alpha step per frame while twinkling.
     */
    int add = -3;
    Paint mPaint; 
    Matrix mMatrix;

    public Star(Context context) {
        super(context);
        init();
    }
    
    @Override
    public void drawWeather(Canvas canvas) {
        Bitmap src = getResourceBitmap(mId, mContext);
        if (mState == STATE_RUN) {
            // While running, alpha moves 3 per frame, and the step flips once alpha leaves 150 to
            // 252, so it bounces between 147 and 255. The first step after fade-in goes from 255
            // down to 252.
            alpha += add;
            if (alpha >= 150 && alpha <= 252) 
                ;
            else
                add = -add;
        } else if (mState == STATE_CREATE) {
            // Fade-in adds 3 per frame from 0, so full opacity takes 85 frames.
            alpha += 3;
            if (alpha >= 255) {
                alpha = 255;
                mState = STATE_RUN;
            }
        } else if (mState == STATE_FINISH) {
            alpha -= 3;
            if (alpha <= 0) {
                alpha = 0;
                mState = STATE_DESTROY;
            }
        }
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(src, mMatrix, mPaint);
    }
    
    private void init() {
        mId = R.drawable.d_star;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMatrix = new Matrix();
        Random random = new Random();
        // Scale ranges from 0.06 to 1.00.
        float scale = (random.nextInt(95) + 6) * 0.01F;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(random.nextInt(AppConstant.sScreenWidth),
                random.nextInt(AppConstant.sScreenHeight / 3));
    }
}
