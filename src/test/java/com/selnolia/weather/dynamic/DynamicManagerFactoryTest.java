/*
 * Tests how the animated weather scene is chosen from a weather code and a day or night flag, and
 * how those scenes are drawn. Each test first fixes a 960 by 540 screen in AppConstant and puts a
 * fresh RelativeLayout on the WeatherView singleton, so the factory's background can be read back
 * from it. Night mode is forced through DayAndNightManager.setTestNight. After each test the flag
 * is cleared and the current manager and the WeatherView are destroyed, so no scene carries over
 * into the next test.
 */
package com.selnolia.weather.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.RelativeLayout;

import com.selnolia.weather.R;
import com.selnolia.weather.activity.WeatherView;
import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.data.AppConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing onto a Bitmap produce real pixels, which the sameAs
 * comparisons below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicManagerFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private RelativeLayout main;

    @Before
    public void screen() {
        AppConstant.sScreenWidth = 960;
        AppConstant.sScreenHeight = 540;
        main = new RelativeLayout(context);
        WeatherView.getInstance().relaMain = main;
    }

    @After
    public void release() {
        DayAndNightManager.setTestNight(false, false);
        DynamicManagerFactory.getDynamicManager().destory();
        WeatherView.OnDestroy();
    }

    private DynamicManager scene(String code, boolean night) {
        DayAndNightManager.setTestNight(true, night);
        WeatherInfo info = new WeatherInfo();
        info.code = code;
        // The sun is up all day long, whatever the time the test runs.
        info.sunrise = "12:00 am";
        info.sunset = "11:59 pm";
        return DynamicManagerFactory.newDymanicManager(info, context);
    }

    private int background() {
        // getCreatedFromResId gives the drawable resource the background was built from, so each
        // assertion names the exact day or night image.
        return shadowOf(main.getBackground()).getCreatedFromResId();
    }

    @Test
    public void codesPickTheirSceneAndItsDayOrNightBackground() {
        // Here 16, 12, 24, 26 and 32 pick snow, rain, wind, cloud and sun. A code outside those,
        // such as 99, or one that is not a number, such as fog, still gets the cloudy scene. Code
        // 26 by day shares the sunny-cloudy background.
        assertTrue(scene("16", false) instanceof SnowManager);
        assertEquals(R.drawable.bg_snow_day, background());
        assertTrue(scene("12", true) instanceof RainyManager);
        assertEquals(R.drawable.bg_rainy_night, background());
        assertTrue(scene("24", true) instanceof WindManager);
        assertEquals(R.drawable.bg_wind_night, background());
        assertTrue(scene("26", false) instanceof CloudyManager);
        assertEquals(R.drawable.bg_sunny_cloudy, background());
        assertTrue(scene("32", true) instanceof SunnyManager);
        assertEquals(R.drawable.bg_sunny_cloudy_night, background());
        assertTrue(scene("99", false) instanceof CloudyManager);
        assertTrue(scene("fog", false) instanceof CloudyManager);
    }

    @Test
    public void drawingFramesPutsTheSceneOnTheCanvas() {
        // Each scene draws onto its own new bitmap, which is compared with an untouched blank one
        // of the same size; up to 300 frames are drawn, stopping at the first one that changed a
        // pixel.
        for (String code : new String[]{"16", "12", "24", "32"}) {
            DynamicManager manager = scene(code, false);
            Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
            Bitmap blank = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A petal can start turned above the top edge or edge-on, so frames run until
            // something shows.
            for (int i = 0; i < 300 && bitmap.sameAs(blank); i++) {
                manager.drawDynamicWeather(canvas);
            }
            // The manager is destroyed before the assertion, so it is released even when the
            // assertion fails.
            manager.destory();
            assertFalse(code, bitmap.sameAs(blank));
        }
    }

    @Test
    public void slowFlakesFallOnFastFramesAndMeteorsFadeWhereTheyAreDrawn() throws Exception {
        // A 20-pixel screen height gives the flake only a short way to go, so it can reach the
        // destroy state within three seconds even though frames come about a millisecond apart.
        AppConstant.sScreenHeight = 20;
        Canvas canvas = new Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888));
        Snow flake = new Snow(context, 3);
        long end = System.currentTimeMillis() + 3000;
        // The three-second deadline ends the loop if the flake never reaches STATE_DESTROY; the
        // assertion after it then fails instead of the test hanging.
        while (flake.getState() != DynamicWeather.STATE_DESTROY && System.currentTimeMillis() < end) {
            flake.drawWeather(canvas);
            Thread.sleep(1);
        }
        assertEquals(DynamicWeather.STATE_DESTROY, flake.getState());

        Meteor meteor = new Meteor(context);
        float[] drawn = new float[9];
        for (int i = 0; i < 3; i++) {
            meteor.drawWeather(canvas);
        }
        // After three frames, the vertical translation in the meteor's matrix must equal its y to
        // within 0.01, so it is drawn where its position says.
        meteor.mMatrix.getValues(drawn);
        assertEquals(drawn[Matrix.MTRANS_Y], meteor.y, 0.01f);
    }
}
