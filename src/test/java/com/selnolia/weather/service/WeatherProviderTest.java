/*
 * Exercises the weather content provider through ContentResolver.getType. A get URI answers GET
 * and makes the app look up a city, save its woeid and broadcast that city's weather. Set and
 * unknown URIs answer SET or an empty type and broadcast nothing. The unit preference is set false
 * before each test, and the Celsius figures asserted below assume that setting.
 */
package com.selnolia.weather.service;

import static com.selnolia.weather.Loopers.idle;
import static com.selnolia.weather.Loopers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selnolia.weather.StubServers;
import com.selnolia.weather.tool.WeatherManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Rule
    public final StubServers server = new StubServers();

    @Before
    public void celsius() {
        app.getSharedPreferences("weather", 0).edit().putBoolean("unit", false).commit();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    /**
     * Waits until more than the given number of intents have been recorded, then takes the one at
     * that index, which is the first broadcast after the count was taken, and checks that it
     * carries the weather action.
     */
    private Intent nextBroadcast(int before) {
        waitFor(() -> broadcasts().size() > before);
        Intent intent = broadcasts().get(before);
        assertEquals("launcher.weather.broadreceive", intent.getAction());
        return intent;
    }

    @Test
    public void getBroadcastsTheWeatherOfTheCityFoundAndThenItsSavedCopy() {
        assertEquals("GET", resolver.getType(Uri.parse("content://selnolia.provider.weather/get/1")));
        Intent intent = nextBroadcast(0);
        // The city that was looked up is saved under the woeid preference; 2000274 is London's
        // woeid.
        assertEquals("2000274", app.getSharedPreferences("weather", 0).getString("woeid", ""));
        Bundle bundle = intent.getBundleExtra("weather_info");
        assertEquals("30", bundle.getString("code"));
        assertEquals("2", bundle.getString("low"));
        assertEquals("8", bundle.getString("high"));
        // The array keeps the Fahrenheit 35 and 47, while low and high are those values converted
        // and rounded. (35−32)×5/9 ≈ 1.7 gives 2, and (47−32)×5/9 ≈ 8.3 gives 8. temp joins them
        // as 2℃~8℃, and currenttemp 8 comes from the 46 °F of WeatherManagerTest, since
        // (46−32)×5/9 ≈ 7.8 rounds to 8.
        assertEquals("2℃~8℃", bundle.getString("temp"));
        assertEquals("8", bundle.getString("currenttemp"));
        assertEquals("Partly Cloudy", bundle.getString("text"));
        assertEquals("London", bundle.getString("city"));
        assertEquals("United Kingdom", bundle.getString("country"));
        assertArrayEquals(new String[]{"30", "℃", "35", "47", "Partly Cloudy", "London", "United Kingdom"},
                intent.getStringArrayExtra("array"));

        // The second get must be answered from the saved copy, so the test first waits for
        // WeatherManager to hold a weather parcel.
        waitFor(() -> WeatherManager.getWeatherParcel(app) != null);
        // No server answers now: the broadcast comes from the saved copy.
        System.setProperty("weather.server", "http://127.0.0.1:1");
        resolver.getType(Uri.parse("content://selnolia.provider.weather/get/1"));
        // nextBroadcast(1) skips the first broadcast and returns the one the second get caused.
        assertEquals("London", nextBroadcast(1).getBundleExtra("weather_info").getString("city"));
    }

    @Test
    public void setAndOtherUrisStartNothing() throws Exception {
        assertEquals("SET", resolver.getType(Uri.parse("content://selnolia.provider.weather/set/1")));
        // A path that matches neither get nor set gives an empty type rather than null.
        assertEquals("", resolver.getType(Uri.parse("content://selnolia.provider.weather/other")));
        // The sleep and idle leave time for any broadcast either call might set off before the
        // list is checked empty.
        Thread.sleep(1000);
        idle(100);
        assertTrue(broadcasts().isEmpty());
    }
}
