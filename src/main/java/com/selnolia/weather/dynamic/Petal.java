/*
 * Animates one falling petal. A random leaf image spins in a fixed direction and flips through a
 * horizontal scale that swings between -1 and 1. It sinks each frame until its matrix translation
 * passes the screen bottom.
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
 * 樱花
 */
public class Petal extends DynamicWeather{
    int mId;
    float x, y;
    Matrix mMatrix;
    Paint mPaint;
    boolean right;
    float[] values = new float[9];
    float rotate;
    int rotateOffset;
    float xScale;
    float scaleAdd = -0.01F;

    public Petal(Context context) {
        super(context);
        init();
    }

    @Override
    public void drawWeather(Canvas canvas) {
        Random random = new Random();
        // Motion is per frame rather than per elapsed time, and each vertical step is in [0, 1)
        // pixel.
        y += random.nextFloat();
        xScale += scaleAdd;
        // Reversing at the bounds makes the scale swing back and forth, and crossing zero mirrors
        // the image.
        if (xScale < -1 || xScale > 1)
            scaleAdd = -scaleAdd;
        if (right)
            rotate -= 1;
        else 
            rotate += 1;
        // Scale and rotation pivot on (rotateOffset, rotateOffset), which can be up to 100 pixels
        // from the bitmap corner, so the petal turns around an off-centre point.
        mMatrix.setScale(xScale, 1, rotateOffset, rotateOffset);
        mMatrix.postRotate(rotate, rotateOffset, rotateOffset);
        mMatrix.postTranslate(x, y);
        Bitmap src = getResourceBitmap(mId, mContext);
        canvas.drawBitmap(src, mMatrix, mPaint);
        mMatrix.getValues(values);
        // values[5] is the matrix's vertical translation.
        if (values[5] > AppConstant.sScreenHeight)
            mState = STATE_DESTROY;
    }
    
    private void init() {
        mMatrix = new Matrix();
        //樱叶子
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Random random = new Random();
        int r = random.nextInt(6);
        switch (r) {
        case 0:
            mId = R.drawable.leaves_0;
            break;
        case 1:
            mId = R.drawable.leaves_1;
            break;
        case 2:
            mId = R.drawable.leaves_2;
            break;
        case 3:
            mId = R.drawable.leaves_3;
            break;
        case 4:
            mId = R.drawable.leaves_4;
            break;
        case 5:
            mId = R.drawable.leaves_5;
            break;
        }
        right = random.nextBoolean();
        x = random.nextInt(AppConstant.sScreenWidth);
        y = 0;
        rotate = random.nextInt(360);
        xScale =  random.nextFloat();
        // Pivot offset in [-100, 100].
        rotateOffset = random.nextInt(201) - 100;
        mMatrix.setScale(xScale, 1, rotateOffset, rotateOffset);
        mMatrix.postRotate(rotate, rotateOffset, rotateOffset);
        mMatrix.postTranslate(x, y);
        mMatrix.getValues(values);
        // Subtracts the vertical shift that scaling and rotating about the pivot add, so the first
        // drawn translation starts at the top edge.
        y -= values[5];
    }
}
