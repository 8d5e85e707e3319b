/*
 * Builds the cloud scene. The constructor sets a day or night background, then adds a sun by day,
 * or a moon and 5 to 12 stars during night hours, and starts a CloudyFactory. Each frame draws the
 * existing items, then takes at most one waiting cloud while the scene holds fewer than 30 items.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;
import android.graphics.Canvas;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.WeatherInfo;

import java.util.Random;

public class CloudyManager extends DynamicManager {

    private WeatherFactory<Cloudy> cloudyFactory = null;

    /**
     * The background goes on the weather screen when it is up (see setBackground).
     */
    public CloudyManager(WeatherInfo weatherInfo, Context context) {
        super(weatherInfo, context);

        if (isDay()) {
            setBackground(R.drawable.bg_sunny_cloudy);

        } else {
            setBackground(R.drawable.bg_sunny_cloudy_night);
        }

        init();
    }

    @Override
    public void drawDynamicWeather(Canvas canvas) {
        super.drawDynamicWeather(canvas);
        if (weathers.size() < 30) {
            Cloudy cloudy = cloudyFactory.poll();
            if (cloudy != null) {
                weathers.add(cloudy);
            }
        }
    }

    private void init() {
        if (isDay()) {
            weathers.add(getSun());
        } else {
            if (beInNight()) {
                weathers.add(getMoon(mContext));

                // nextInt(8) + 5 gives 5 to 12 stars.
                int n = new Random().nextInt(8) + 5;
                for (int i = 0; i < n; i++) {
                    weathers.add(new Star(mContext));
                }
            }
        }

        cloudyFactory = new CloudyFactory(mContext, mDayAndNightManager);
        cloudyFactory.start();
    }

    @Override
    public void destory() {
        // Stops only the factory; the base version, which clears the shared bitmap cache, is not
        // called.
        if (cloudyFactory != null) {
            cloudyFactory.stopRun();
        }
    }
}
