/*
 * Animates a weather scene on a SurfaceView that is drawn above the window with a translucent
 * format, so cleared pixels show the views beneath it. startDynamicWeather builds a DynamicManager
 * from the factory and schedules a TimerTask every 20 ms; the task locks the surface canvas,
 * clears it and lets the manager draw one frame. The surface callbacks stop the timer when the
 * surface is destroyed and restart it with the same manager when the surface returns.
 */
package com.selnolia.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.dynamic.DynamicManager;
import com.selnolia.weather.dynamic.DynamicManagerFactory;

import java.util.Timer;
import java.util.TimerTask;

public class DynamicSurface extends SurfaceView implements SurfaceHolder.Callback {
    private Context mContext = null;

    public DynamicSurface(Context context) {
        super(context);
        mContext = context;
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public DynamicSurface(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface that comes back after surfaceDestroyed resumes the animation it stopped.
        if (mManager != null) {
            if (mTimer != null) {
                // A cancelled Timer cannot be scheduled again, so a new one is made each time.
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimer.schedule(new DynamicTask(mManager), 0, 20);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drawing stops when the surface goes away, and surfaceCreated starts it again.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    Timer mTimer;
    DynamicManager mManager;

    public void startDynamicWeather(WeatherInfo weatherInfo){
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mManager = DynamicManagerFactory.newDymanicManager(weatherInfo, mContext);
        mTimer.schedule(new DynamicTask(mManager), 0, 20);
    }

    private class DynamicTask extends TimerTask {
        /**
         * Captured when the task is built, so a task always draws with the manager that was
         * current when it was scheduled.
         */
        private DynamicManager mManager = null;

        DynamicTask(DynamicManager dynamicManager){
            mManager = dynamicManager;
        }

        @Override
        public void run() {
            // Runs on the Timer thread; lockCanvas gives null while no valid surface exists, and
            // that frame is skipped.
            Canvas canvas = getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }
            // CLEAR mode wipes the previous frame to full transparency, which drawing a
            // transparent color with the default blending would not do.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mManager.drawDynamicWeather(canvas);
            getHolder().unlockCanvasAndPost(canvas);
        }

    }


}
