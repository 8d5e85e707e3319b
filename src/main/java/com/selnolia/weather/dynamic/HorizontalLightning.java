/*
 * Lightning bolt that grows sideways across the screen in a direction picked at random, adding up
 * to seven segments per frame and thinning its stroke by 0.1 each frame. Its start point, width
 * and lifetime come from Lightning.init.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.data.AppConstant;

import java.util.Random;

class HorizontalLightning extends Lightning {

    boolean right;

    public HorizontalLightning(Context context) {
        super(context);
        Random random = new Random();
        right = random.nextBoolean();
        init(random);
    }

    @Override
    void drawLightning(Canvas canvas) {
        Random random = new Random();
        int dx, dy;
        if (right) {
            // Each step moves 0..19 px outward and -10..9 px vertically, and growth halts at the
            // screen edge; the vertical position is not tracked.
            for (int i = 0; i < 7 && x < AppConstant.sScreenWidth; i++) {
                dx = random.nextInt(20);
                dy = random.nextInt(20) - 10;
                x += dx;
                mPath.rLineTo(dx, dy);
            }
        } else {
            for (int i = 0; i < 7 && x > 0; i++) {
                dx = random.nextInt(20);
                dy = random.nextInt(20) - 10;
                x -= dx;
                mPath.rLineTo(-dx, dy);
            }
        }

        if (mWidth > 0.3) {
            mWidth -= 0.1;
            mPaint.setStrokeWidth(mWidth);
        }

        canvas.drawPath(mPath, mPaint);
    }

}
