/*
 * Draws a single cloud bitmap anchored at a fixed point. On each frame the cloud shrinks by 0.005
 * of its size and fades by one alpha step. The shrink keeps the top-left corner at (x, y).
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.selnolia.weather.R;

public class TestWeather extends DynamicWeather {

	Paint mPaint;
	float scale, alpha;
	float x,y;
	int mId, mWidth, mHeight;
	public TestWeather(Context context) {
		super(context);
		init();
	}

	@Override
	public void drawWeather(Canvas canvas) {
		scale = scale - 0.005f;
		alpha = alpha - 1;
		Bitmap bitmap = getResourceBitmap(mId, mContext);
		// Scale reaches 0 after 200 frames, and alpha reaches 0 after 255. Neither value is
		// clamped, and this class never changes its own state.
		mPaint.setAlpha((int) alpha);
		canvas.drawBitmap(bitmap, null, new Rect((int)x, (int) y, (int) (x  + mWidth * scale), (int) (y + mHeight * scale)), mPaint);
	}
	
	private void init() {
		mWidth = 450;
		mHeight = 275;
		x = 600;
		y = 220;
		scale = 1.0f;
		alpha = 255;
		mId = R.drawable.cloud_2;
		mPaint = new Paint();
		// A new Paint carries the fade through its alpha; it starts fully opaque at 255.
		mPaint.setAntiAlias(false);
		mPaint.setAlpha((int) alpha);
	}
}
