/*
 * Animates one drifting cloud bitmap using a simple depth model. Each instance picks a randomly
 * sized day or night image, stores the scaled copy in the shared cache, and moves in scene
 * coordinates x, y and depth z. The constructor turns speed and direction into drift per
 * millisecond, then places the cloud either just outside the view (initPosition) or anywhere
 * inside it (setPosition). drawWeather moves it by elapsed wall time through three stages: sliding
 * down into view in screen space, drifting with perspective projection, and drifting flat in
 * screen space once depth falls below zero. It sets STATE_DESTROY when the cloud leaves the
 * visible band.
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
 * 云
 */
@Deprecated
public class OldCloudy extends DynamicWeather {
    //编号
    private long mId;
    /**
     * Vertical position in scene space. In state 0 it is the target height that the assist point
     * must pass before perspective drift starts.
     */
    private float y;
    // 飘动方向
    private float offsetX, offsetZ;
    // 3D参数
    private float x, z;
    /**
     * Size of the scaled bitmap, set by setResource. It is used for spawn offsets and for the
     * off-view test.
     */
    private int mWidth, mHeight;
    private Matrix mMatrix;
    private Paint mPaint;
    // 上次时间
    private long lastTime;
    // 特殊坐标
    private Position assist;

    /**
     * Screen-space point used while the cloud is drawn without perspective, in states 0 and 2.
     */
    private class Position {
        float x;
        float y;

        Position(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 在屏幕外生成云彩
     * @param v 速度
     * @param d 方向
     * @param isDay 是否白天
     */
    public OldCloudy(Context context, int v, int d, boolean isDay) {
        super(context);
        // Converts degrees to radians. The sine part drives horizontal drift and the cosine part
        // drives depth, and each is divided by 1000 so drift is per millisecond. For v = 100 and d
        // = 0, offsetX = 0 and offsetZ = 0.1, so depth grows by 100 per second.
        double rd = Math.PI * ((float) d / 180);
        offsetX = (float) (v * Math.sin(rd)) / 1000;
        offsetZ = (float) (v * Math.cos(rd)) / 1000;
        // init must run first, because initPosition needs mMatrix and the bitmap size that init
        // sets.
        init(isDay);
        initPosition();
        lastTime = System.currentTimeMillis();
    }

    /**
     * 生成云彩
     * @param v 速度
     * @param d 方向
     * @param isPlay 是否随机位置
     * @param isDay 是否白天
     */
    public OldCloudy(Context context, int v, int d, boolean isPlay, boolean isDay) {
        super(context);
        double rd = Math.PI * ((float) d / 180);
        offsetX = (float) (v * Math.sin(rd)) / 1000;
        offsetZ = (float) (v * Math.cos(rd)) / 1000;
        init(isDay);
        // isPlay places the cloud somewhere already visible instead of outside the edges.
        if (isPlay) {
            setPosition();
        } else {
            initPosition();
        }
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void drawWeather(Canvas canvas) {
        long cu = System.currentTimeMillis();
        // Movement is scaled by the real elapsed time, so drift speed does not depend on frame
        // rate.
        long du = cu - lastTime;
        lastTime = cu;
        if (mState == 0) {
            // State 0: the cloud slides from above the top edge at depth 0, with its depth drift
            // applied to the vertical axis, until it passes the target y.
            assist.x += offsetX * du;
            assist.y += offsetZ * du;
            mMatrix.setTranslate(assist.x, assist.y);
            if (assist.y > y)
                mState = 1;
        } else if (mState == 1) {
            x += offsetX * du;
            z += offsetZ * du;
            // Farther clouds are drawn smaller. With screen width 1080 and z = 540, scale = 1 -
            // 540/1080/2 = 0.75. setScale resets the matrix before translate appends the
            // projection.
            float scale = 1 - z / AppConstant.sScreenWidth / 2;
            mMatrix.setScale(scale, scale);
            translate(x, y, z);
            // A cloud moving toward the viewer that crosses depth 0 switches to flat screen drift,
            // starting from its current scene point.
            if (z < 0 && offsetZ < 0 ) {
                assist = new Position(x, y);
                mState = 2;
            }
        } else if (mState == 2) {
            assist.x += offsetX * du;
            assist.y += offsetZ * du;
            mMatrix.setTranslate(assist.x, assist.y);
            // Near depth 0 screen and scene positions agree, so the bounds check below follows
            // the drift.
            x = assist.x;
            y = assist.y;
        }
        // Each frame looks up the bitmap by the id under which setResource cached the scaled copy.
        Bitmap bitmap = getResourceBitmap((int) mId, mContext);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
        // Off-view test in scene space. At depth z the visible x range runs from -z/2 to width +
        // z/2 (see translate), so the cloud is removed once it is fully past either side, deeper
        // than the screen width, or above the top.
        if (z > AppConstant.sScreenWidth || x > AppConstant.sScreenWidth + z / 2 || x < - z / 2 - mWidth
                || y < - mHeight) {
            mState = STATE_DESTROY;
        }
    }
    
    private void init(boolean isDay) {
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setDither(false);
        Bitmap src;
        Random random = new Random();
        // Picks one of four shapes. Shapes 0 and 1 are 112 to 511 wide; shapes 2 and 3 are 150 to
        // 749 wide, except one night image at 120 to 719. Each shape has its own height ratio.
        int r = random.nextInt(4);
        switch (r) {
        case 0:
            if (isDay)
                src = getResourceBitmap(R.drawable.cloud_0, mContext);
            else
                src = getResourceBitmap(R.drawable.dark_1, mContext);
            setResource(random, 400, 112, 1f / 2, src);
            break;
        case 1:
            if (isDay)
                src = getResourceBitmap(R.drawable.cloud_1, mContext);
            else
                src = getResourceBitmap(R.drawable.dark_2, mContext);
            setResource(random, 400, 112, 1f / 2, src);
            break;
        case 2:
            if (isDay) {
                src = getResourceBitmap(R.drawable.cloud_2, mContext);
                setResource(random, 600, 150, 1f / 2, src);
            } else {
                src = getResourceBitmap(R.drawable.dark_0, mContext);
                setResource(random, 600, 120, 0.5472637F, src);
            }
            break;
        case 3:
            if (isDay) {
                src = getResourceBitmap(R.drawable.cloud_3, mContext);
                setResource(random, 600, 150, 1f / 2, src);
            } else {
                src = getResourceBitmap(R.drawable.dark_3, mContext);
                setResource(random, 600, 150, 3f / 5, src);
            }
            break;
        }
    }

    private void setResource(Random random, int r, int base, float rodio, Bitmap bitmap) {
        // Width is uniform in [base, base + r), and height keeps the given ratio: width 300 with
        // ratio 1/2 gives height 150. The scaled copy is cached under a fresh id, which
        // drawWeather reads back.
        mWidth = random.nextInt(r) + base;
        mHeight = (int) (mWidth * rodio);
        Bitmap resource = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
        mId = mCache.generateId();
        mCache.putBitmap(mId, resource);
    }

    private void setPosition() {
        Random random = new Random();
        // Random depth in [0, width). x and y are drawn from the band visible at that depth, with
        // y kept in the upper third, and the state jumps straight to perspective drift.
        int z = random.nextInt(AppConstant.sScreenWidth);
        x = random.nextInt(AppConstant.sScreenWidth + z) - z / 2;
        y = random.nextInt(AppConstant.sScreenHeight / 3 + z / 2) - mHeight - z / 2;
        this.z = z;
        // The cast keeps the division in floating point, since z here is the int local.
        float scale = 1 - (float) z / AppConstant.sScreenWidth / 2;
        mMatrix.setScale(scale, scale);
        translate(x, y, this.z);
        mState = 1;
    }
    
    private void initPosition() {
        Random random = new Random();
        // Spawns just outside the view on the side the drift comes from, chosen by the signs of
        // the horizontal and depth drift.
        if (offsetX >= 0 && offsetZ >= 0) {
            // Moving away: either enter from the top at depth 0 through state 0, or enter from the
            // left edge at a random depth.
            if (random.nextBoolean()) {
                z = 0;
                y = random.nextInt(AppConstant.sScreenHeight / 3) - mHeight;
                x = random.nextInt(AppConstant.sScreenWidth + mWidth) - mWidth;
                // Walks back along the drift line to the top edge. The vertical distance y +
                // mHeight is covered while x changes by that amount times offsetX/offsetZ. With y
                // = 100, mHeight = 50 and equal drifts, assist.x = x - 150.
                assist = new Position((x - (y + mHeight) * offsetX / offsetZ), - mHeight);
                mState = 0;
            } else {
                z = random.nextInt(AppConstant.sScreenWidth);
                y = random.nextInt(AppConstant.sScreenHeight / 3 + (int) z / 2) - mHeight - (int) z / 2;
                // -z/2 - mWidth sits exactly at the left limit of the destroy test, so the cloud
                // is not removed before it moves in.
                x = - z / 2 - mWidth;
                mState = 1;
            }
        } else if (offsetX >= 0 && offsetZ < 0) {
            // Moving toward the viewer: start at the farthest depth, equal to the screen width,
            // anywhere across its visible band, or from the left edge at a random depth.
            if (random.nextBoolean()) {
                z = AppConstant.sScreenWidth;
                y = random.nextInt(AppConstant.sScreenHeight / 3 + AppConstant.sScreenWidth / 2) - mHeight - AppConstant.sScreenWidth / 2;
                x = random.nextInt(AppConstant.sScreenWidth * 2 + mWidth) - mWidth;
            } else {
                z = random.nextInt(AppConstant.sScreenWidth);
                y = random.nextInt(AppConstant.sScreenHeight / 3 + (int) z / 2) - mHeight - (int) z / 2;
                x = - z / 2 - mWidth;
            } 
            mState = 1;
        } else if (offsetX < 0 && offsetZ >= 0) {
            if (random.nextBoolean()) {
                z = 0;
                y = random.nextInt(AppConstant.sScreenHeight / 3) - mHeight;
                x = random.nextInt(AppConstant.sScreenWidth + mWidth) - mWidth;
                assist = new Position(x - (y + mHeight) * offsetX / offsetZ, - mHeight);
                mState = 0;
            } else {
                z = random.nextInt(AppConstant.sScreenWidth);
                y = random.nextInt(AppConstant.sScreenHeight / 3 + (int) z / 2) - mHeight - (int) z / 2;
                // Drifting left, so the side entry is the right visible edge at depth z.
                x = AppConstant.sScreenWidth + z / 2;
                mState = 1;
            }
        } else {
            if (random.nextBoolean()) {
                z = AppConstant.sScreenWidth;
                y = random.nextInt(AppConstant.sScreenHeight / 3 + AppConstant.sScreenWidth / 2) - mHeight - AppConstant.sScreenWidth / 2;
                x = random.nextInt(AppConstant.sScreenWidth * 2 + mWidth) - mWidth;
            } else {
                z = random.nextInt(AppConstant.sScreenWidth);
                y = random.nextInt(AppConstant.sScreenHeight / 3 + (int) z / 2) - mHeight - (int) z /2;
                x = AppConstant.sScreenWidth + z / 2;
            }
            mState = 1;
        }
        // Stage 1 needs the perspective matrix, while stage 0 draws unscaled at the assist point.
        if (mState == 1) {
            float scale = 1 - z / AppConstant.sScreenWidth / 2;
            mMatrix.setScale(scale, scale);
            translate(x, y, z);
        } 
        else
            mMatrix.setTranslate(assist.x, assist.y);
    }
    
    /**
     * Appends a perspective projection to the scale already set: screen x = W(x + z/2)/(W + z),
     * and the same for y with the screen height. For W = 1080 and z = 1080, x = -540 maps to 0 and
     * x = 1620 maps to 1080, so deeper layers show a wider band squeezed onto the screen.
     */
    private void translate(float x, float y, float z) {
        // 透视投影
        mMatrix.postTranslate(AppConstant.sScreenWidth * (x + z / 2) / (AppConstant.sScreenWidth + z),
                AppConstant.sScreenHeight * (y + z / 2) / (AppConstant.sScreenHeight + z));
    }
}
