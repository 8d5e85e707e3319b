/*
 * Starts DynamicWeatherService with a saved woeid. It checks that a DynamicWeatherView is added to
 * the window manager with the snow scene chosen, and that a centre key press on that view removes
 * it and makes the service stop itself.
 */
package com.selnolia.weather.service;

import static com.selnolia.weather.Loopers.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.selnolia.weather.StubServers;
import com.selnolia.weather.dynamic.DynamicManagerFactory;
import com.selnolia.weather.dynamic.SnowManager;
import com.selnolia.weather.view.DynamicWeatherView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DynamicWeatherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final StubServers server = new StubServers();

    @Before
    public void saveCity() {
        // The woeid is committed before the service is created, so it is already stored when the
        // service starts.
        app.getSharedPreferences("weather", 0).edit().putString("woeid", "2000959").commit();
    }

    @Test
    public void overlayRunsTheSavedCitysSceneUntilAKeyIsPressed() {
        // create followed by startCommand with no flags and start id 1 follows the order in which
        // a started service is first called.
        ServiceController<DynamicWeatherService> controller =
                Robolectric.buildService(DynamicWeatherService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is looked up only once the window manager's shadow holds a view, since the
        // view need not be added by the time startCommand returns.
        waitFor(() -> !windows.getViews().isEmpty());
        View overlay = windows.getViews().get(0);
        assertTrue(overlay instanceof DynamicWeatherView);
        assertTrue(DynamicManagerFactory.getDynamicManager() instanceof SnowManager);

        // The removal and the self-stop are asserted right after the dispatch, with no waiting, so
        // both must happen while the key event is handled.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(windows.getViews().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
