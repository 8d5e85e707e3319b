/*
 * Draws the moon bitmap at its natural size at a fixed spot chosen once in the constructor. The
 * moon never changes its state.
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

public class Moon extends DynamicWeather {

    int mId = R.drawable.moon;
    int x, y;

    public Moon(Context context) {
        super(context);
        Random random = new Random();
        Bitmap bitmap = getResourceBitmap(mId, mContext);
        // x keeps the whole bitmap inside the screen width, and y falls within the top fifth of
        // the screen height.
        x = random.nextInt(AppConstant.sScreenWidth - bitmap.getWidth());
        y = random.nextInt(AppConstant.sScreenHeight / 5);
    }

    @Override
    public void drawWeather(Canvas canvas) {
        Bitmap src = getResourceBitmap(mId, mContext);
        Rect dest = new Rect(x, y, x + src.getWidth(), y + src.getHeight());
        Paint paint = new Paint();
        canvas.drawBitmap(src, null, dest, paint);
    }

}
