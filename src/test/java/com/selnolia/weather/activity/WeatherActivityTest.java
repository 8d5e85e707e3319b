package com.selnolia.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolia.weather.R;
import com.selnolia.weather.StubServers;
import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.dynamic.CloudyManager;
import com.selnolia.weather.dynamic.DynamicManagerFactory;
import com.selnolia.weather.tool.DatabaseUtilImpl;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    private static WeatherServer server;
    private ActivityController<WeatherActivity> controller;
    private WeatherActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServers.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void destroy() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void saveCity(String name, String woeid) {
        DatabaseUtilImpl.getDataUtil().add(new CityInfo(name, woeid), app);
        app.getSharedPreferences("weather", 0).edit().putString("woeid", woeid).commit();
    }

    private void start() {
        controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper, with its clock, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int parent, int id) {
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    private void waitForWeather(String city) {
        waitFor(() -> WeatherView.getInstant().relaWeatherMain.getVisibility() == View.VISIBLE
                && city.equals(((TextView) activity.findViewById(R.id.bt_city)).getText().toString()));
        idle(1000);
    }

    @Test
    public void startWithASavedCityShowsItsWeather() {
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        assertEquals(View.GONE, activity.findViewById(R.id.rela_login).getVisibility());
        assertEquals("46", text(R.id.rela_weather_mini, R.id.tv_temperature));
        assertEquals("℉", text(R.id.rela_weather_mini, R.id.tv_temperature_unit));
        assertEquals("Partly Cloudy", text(R.id.rela_weather_mini, R.id.tv_weather_text));
        assertEquals("35°~47°", text(R.id.rela_weather_mini, R.id.tv_top_and_low_temperature));
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                text(R.id.rela_weather_mini, R.id.tv_week));
        ImageView icon = activity.findViewById(R.id.rela_weather_mini).findViewById(R.id.img_weather);
        assertEquals(R.drawable.weather_icon_30, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(DynamicManagerFactory.getDynamicManager() instanceof CloudyManager);
        boolean sent = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= intent.getAction().equals("launcher.weather.broadreceive");
        }
        assertTrue(sent);
    }
}
