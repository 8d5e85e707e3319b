/*
 * Supplies clouds to CloudyManager, adding one per produce call while fewer than 10 are waiting,
 * each drawn with day or night art as dayAndNightManager reports.
 */
package com.selnolia.weather.dynamic;

import android.content.Context;

class CloudyFactory extends WeatherFactory<Cloudy> {

    DayAndNightManager dayAndNightManager;

    public CloudyFactory(Context context,
                         DayAndNightManager dayAndNightManager) {
        super(context);
        this.dayAndNightManager = dayAndNightManager;
    }

    @Override
    void produce() {
        if (weathers.size() < 10) {
            Cloudy cloudy = new Cloudy(context, dayAndNightManager.isDay());
            weathers.offer(cloudy);
        }
    }

}
