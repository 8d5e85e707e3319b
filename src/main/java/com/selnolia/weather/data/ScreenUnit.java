/*
 * The constructor accepts a screen width but neither stores nor uses it.
 */
package com.selnolia.weather.data;

public class ScreenUnit {
    public ScreenUnit(float screenWidth) {
    }

}
