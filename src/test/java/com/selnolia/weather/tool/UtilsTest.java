/*
 * Plain JUnit tests, without Robolectric, of three Utils conversions: Fahrenheit text to rounded
 * Celsius text, a weekday number to its English name, and a weather code to its icon resource.
 */
package com.selnolia.weather.tool;

import static org.junit.Assert.assertEquals;

import com.selnolia.weather.R;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void fahrenheitIsRoundedToWholeCelsius() {
        assertEquals("20", Utils.getCelsius("68"));
        // 33 °F is (33−32)×5/9 ≈ 0.56 °C, which rounds up to 1; −40 is the same on both scales.
        assertEquals("1", Utils.getCelsius("33"));
        assertEquals("-40", Utils.getCelsius("-40"));
    }

    @Test(expected = NumberFormatException.class)
    public void aTemperatureThatIsNoWholeNumberThrows() {
        Utils.getCelsius("46.5");
    }

    @Test
    public void weekdaysAreNamedFromZeroOrSevenForSunday() {
        assertEquals("Sunday", Utils.formatWeekday("0"));
        assertEquals("Sunday", Utils.formatWeekday("7"));
        assertEquals("Wednesday", Utils.formatWeekday("3"));
        // The out-of-range 9 and the non-numeric Mon come back as given.
        assertEquals("9", Utils.formatWeekday("9"));
        assertEquals("Mon", Utils.formatWeekday("Mon"));
    }

    @Test
    public void unknownCodesGetTheIconOfCode26() {
        assertEquals(R.drawable.weather_icon_47, Utils.getWeatherIcon(47));
        assertEquals(R.drawable.weather_icon_26, Utils.getWeatherIcon(48));
        assertEquals(R.drawable.weather_icon_26, Utils.getWeatherIcon(-1));
    }
}
