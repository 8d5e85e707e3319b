package com.selnolia.weather;

import android.view.KeyEvent;
import android.view.View;

import com.selnolia.weather.activity.WeatherActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The TV around the app: it launches the weather screen with window focus and out of touch mode,
 * as a TV has no touch screen, and presses the keys of its remote.
 */
public class Remote {
    public static ActivityController<WeatherActivity> launch() {
        ActivityController<WeatherActivity> controller =
                Robolectric.buildActivity(WeatherActivity.class).setup().windowFocusChanged(true);
        controller.get().getWindow().getDecorView().requestFocusFromTouch();
        return controller;
    }

    /** Sends the key down and up through the window, which moves focus like a real one. */
    public static void press(View root, int keyCode) {
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
