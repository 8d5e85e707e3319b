/*
 * Animates one leaf bitmap that drifts sideways from one screen edge while slowly falling. It
 * spins one degree per frame and flips horizontally as its x scale swings back and forth. The
 * transform is rebuilt every frame from x, y, xScale and rotate, and the leaf sets STATE_DESTROY
 * once it is below the screen.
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

public class Leaves extends DynamicWeather {

    Matrix mMatrix;
    int mId;
    Paint mPaint;

    int H, rotateOffset;
    float x, y, xScale, rotate;

    boolean right;
    float scaleAdd = -0.01F;

    /**
     * Directions below 180 start the leaf at the left edge moving right; any other value starts it
     * near the right edge moving left.
     */
    public Leaves(Context context, int direction) {
        super(context);
        right = direction < 180;
        init();
    }

    @Override
    public void drawWeather(Canvas canvas) {
        Random random = new Random();

        if (right) {
            x += (0.7 + random.nextFloat());
        } else {
            x -= (0.7 + random.nextFloat());
        }
        y += random.nextFloat();
        // xScale changes by 0.01 per frame and reverses once it passes -1 or 1, so a start of 0.5
        // shrinks through 0, where the leaf is edge-on, down to -1 and back.
        xScale += scaleAdd;
        if (xScale < -1 || xScale > 1) {
            scaleAdd = -scaleAdd;
        }

        if (right) {
            rotate -= 1;
        } else {
            rotate += 1;
        }

        mMatrix.setScale(xScale, 1, rotateOffset, rotateOffset);
        mMatrix.postRotate(rotate, rotateOffset, rotateOffset);
        mMatrix.postTranslate(x, y);
        Bitmap src = getResourceBitmap(mId, mContext);
        canvas.drawBitmap(src, mMatrix, mPaint);

        if (y > AppConstant.sScreenHeight + H) {
            mState = STATE_DESTROY;
        }

    }

    private void init() {
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mId = R.drawable.leaves_s;
        Random random = new Random();

        if (right) {
            x = 0;
        } else {
            x = AppConstant.sScreenWidth - 10;
        }
        rotate = random.nextInt(360);
        xScale = random.nextFloat();
        rotateOffset = random.nextInt(201) - 100;
        // H is twice rotateOffset times the square root of two, and it sets how far below the
        // screen the leaf may fall before removal.
        H = (int) (1.414 * rotateOffset * 2);
        y = random.nextInt(AppConstant.sScreenHeight);
        mMatrix.setTranslate(x, y);

    }

    private void translate(float x, float y, float z) {
        mMatrix.postTranslate((z / 2 + x) * AppConstant.sScreenWidth / (AppConstant.sScreenWidth + z),
                (z / 2 + y) * AppConstant.sScreenHeight / (AppConstant.sScreenHeight + z));
    }
}
