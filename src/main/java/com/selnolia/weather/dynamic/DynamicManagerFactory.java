/*
 * Picks a scene for a weather reading by its numeric code. The snow, rain, wind, cloudy, sunny and
 * test managers each cover a fixed set of codes, and any other value gets a CloudyManager. The
 * last manager built is kept in a static field so other code can fetch it without holding a
 * reference.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.util.Log;

import com.selnolia.weather.bean.WeatherInfo;

public class DynamicManagerFactory {

    private static DynamicManager manager = null;

    public static DynamicManager newDymanicManager(WeatherInfo weatherInfo,
                                                   Context context) {
        // Stays -1 when the code is null or not a number, which falls through to the default case.
        int code = -1;
        try {
            code = Integer.parseInt(weatherInfo.code);
        } catch (NumberFormatException e) {
            Log.e("DynamicManagerFactory", "code error: " + e.toString());
        }
        switch (code) {
            case 8:
            case 16:
            case 13:
            case 14:
            case 15:
            case 17:
            case 43:
            case 42:
            case 46:
            case 41:
            case 7:
            case 6:
            case 10:
            case 18:
                // The snow, rain and wind managers also receive the code.
                manager = new SnowManager(weatherInfo, context, code);
                break;
            case 9:
            case 40:
            case 39:
            case 12:
            case 11:
            case 35:
            case 45:
            case 5:
            case 4:
            case 3:
            case 37:
            case 47:
            case 38:
                manager = new RainyManager(weatherInfo, context, code);
                break;
            case 1:
            case 2:
            case 0:
            case 24:
            case 23:
                manager = new WindManager(weatherInfo, context, code);
                break;
            case 21:
            case 20:
            case 19:
            case 22:
                manager = new CloudyManager(weatherInfo, context);
                break;
            // This group builds the same CloudyManager as the group above.
            case 30:
            case 29:
            case 28:
            case 27:
            case 26:
            case 25:
            case 44:
                manager = new CloudyManager(weatherInfo, context);
                break;
            case 32:
            case 31:
            case 36:
            case 34:
            case 33:
                manager = new SunnyManager(weatherInfo, context);
                break;
            // 512 is the only code that builds a TestManager.
            case 512:
                // test
                manager = new TestManager(weatherInfo, context);
                break;
            default:
                manager = new CloudyManager(weatherInfo, context);
                break;
        }

        return manager;
    }

    /**
     * Null until newDymanicManager first runs; each call replaces the stored manager without
     * destroying the old one, so callers get the newest.
     */
    public static DynamicManager getDynamicManager() {
        return manager;
    }
}
