/*
 * Checks that a connectivity broadcast makes the app send its weather broadcast for the city saved
 * under the woeid preference, and that nothing is sent when no active network is set. Each test
 * sends the connectivity intent through the application, then reads back the intents Robolectric
 * recorded, keeping only those with the app's weather action.
 */
package com.selnolia.weather.broadcast;

import static com.selnolia.weather.Loopers.idle;
import static com.selnolia.weather.Loopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selnolia.weather.StubServers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final StubServers server = new StubServers();

    @Before
    public void saveCity() {
        // commit writes the preference synchronously, before any test sends its broadcast; the
        // first test expects woeid 2000959 to be reported as Glasgow.
        app.getSharedPreferences("weather", 0).edit().putString("woeid", "2000959").commit();
    }

    private List<Intent> weatherBroadcasts() {
        return shadowOf(app).getBroadcastIntents()
                .stream().filter(i -> "launcher.weather.broadreceive".equals(i.getAction())).toList();
    }

    @Test
    public void aConnectivityChangeWithTheNetworkUpSendsTheSavedCitysWeather() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> weatherBroadcasts().size() == 1);
        assertEquals("Glasgow", weatherBroadcasts().get(0).getBundleExtra("weather_info").getString("city"));
    }

    @Test
    public void withTheNetworkDownItDoesNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idles on both sides of the one-second sleep give any work set off by the broadcast
        // time to run and post a result before the list is checked empty.
        idle(100);
        Thread.sleep(1000);
        idle(100);
        assertTrue(weatherBroadcasts().isEmpty());
    }
}
