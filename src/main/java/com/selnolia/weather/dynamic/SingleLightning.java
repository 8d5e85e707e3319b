/*
 * Grows a lightning path downward by up to seven random jagged segments per frame, stopping at the
 * screen bottom, while the stroke narrows by 0.1 each frame as long as it is wider than 0.3.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.data.AppConstant;

import java.util.Random;

/**
 * 闪电
 */
class SingleLightning extends Lightning {
    public SingleLightning(Context context) {
        super(context);
        init(new Random());
    }
    
    @Override
    protected void drawLightning(Canvas canvas) {
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            if (y >= AppConstant.sScreenHeight)
                break;
            // Each segment goes down 0 to 19 pixels and sideways -10 to 9, and y tracks the depth
            // for the bottom check.
            int ry = random.nextInt(20);
            y += ry;
            mPath.rLineTo(random.nextInt(20) - 10, ry);
        }
        if (mWidth > 0.3)
            mPaint.setStrokeWidth(mWidth -= 0.1);
        canvas.drawPath(mPath, mPaint);
    }
}
