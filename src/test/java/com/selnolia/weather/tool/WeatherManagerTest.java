/*
 * Tests WeatherManager's lookups against a StubServers class rule shared by every test in the
 * class. It covers the city found from this machine's address, city search by name, the places
 * hierarchy, place search and the weather of one woeid. The expected names and woeids are those of
 * the data that server answers with.
 */
package com.selnolia.weather.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnolia.weather.StubServers;
import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.CityInfo.CityType;
import com.selnolia.weather.bean.WeatherInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {
    @ClassRule
    public static final StubServers SERVER = new StubServers();
    private final WeatherManager manager = WeatherManager.getWeatherManager();

    @Test
    public void cityOfThisMachineIsFoundByItsAddressOnly() throws Exception {
        assertEquals("London", manager.autoGetCityName());

        // The finally block stops the other server and calls SERVER.use() even when the assertion
        // fails, so the later tests still use the shared server.
        WeatherServer other = StubServers.startWithoutThisMachine();
        try {
            // The second server's data leaves out this machine's address, so the lookup must give
            // null rather than some default city.
            assertNull(manager.autoGetCityName());
        } finally {
            other.stop();
            SERVER.use();
        }
    }

    @Test
    public void citySearchFindsEveryCityOfThatName() {
        // Lower-case london still finds two places. An unknown name gives an empty array, not
        // null. The partial text montr matches Montréal with its é intact.
        CityInfo[] citys = WeatherManager.getWoeidByCityNameJson("london", 1);
        assertEquals(2, citys.length);
        assertEquals("London", citys[0].name);
        assertEquals("2000274", citys[0].woeid);
        assertEquals("2005069", citys[1].woeid);
        assertEquals(0, WeatherManager.getWoeidByCityNameJson("Atlantis", 1).length);
        assertEquals("Montr\u00e9al", WeatherManager.getWoeidByCityNameJson("montr", 1)[0].name);
    }

    @Test
    public void placesListTheChildrenOfTheWoeidAsked() {
        // Each level is asked with the woeid of the first result of the level above: the countries
        // of 24865675, then the states of the first country, then the counties of the first state.
        ArrayList<CityInfo> countries = manager.getCityInfo("24865675", CityType.COUNTRY);
        assertEquals("United Kingdom", countries.get(0).name);
        assertEquals("France", countries.get(1).name);
        ArrayList<CityInfo> states = manager.getCityInfo(countries.get(0).woeid, CityType.ADMIN);
        assertEquals("England", states.get(0).name);
        assertEquals("Scotland", states.get(1).name);
        ArrayList<CityInfo> counties = manager.getCityInfo(states.get(0).woeid, CityType.ADMIN1);
        assertEquals(3, counties.size());
        assertEquals("London", counties.get(0).name);
        // COUNTRY_ALL is asked with no woeid and gives 12 entries; a woeid with no children gives
        // null rather than an empty list.
        assertEquals(12, manager.getCityInfo(null, CityType.COUNTRY_ALL).size());
        assertNull(manager.getCityInfo("999", CityType.ADMIN2));
    }

    @Test
    public void placeSearchMatchesPartOfANameUpToTheCount() {
        // Upper-case LON matches three places by part of their names, with Geelong third. A count
        // of 1 cuts the list to one place, and no match gives null.
        ArrayList<CityInfo> places = manager.getLikelyPlace("LON", 10);
        assertEquals(3, places.size());
        assertEquals("Geelong", places.get(2).name);
        assertEquals(1, manager.getLikelyPlace("lon", 1).size());
        assertNull(manager.getLikelyPlace("Atlantis", 10));

        // getWoeidByCityName returns a single CityInfo; glasgow gives woeid 2000959, the woeid the
        // broadcast and service tests save.
        CityInfo glasgow = manager.getWoeidByCityName("glasgow");
        assertEquals("Glasgow", glasgow.name);
        assertEquals("2000959", glasgow.woeid);
    }

    @Test
    public void weatherOfAWoeidFillsTodayAndFiveDays() {
        WeatherInfo info = manager.getWeatherInfoByWoeid("2000274");
        assertEquals("London", info.city);
        assertEquals("United Kingdom", info.country);
        assertEquals("30", info.code);
        assertEquals("Partly Cloudy", info.text);
        assertEquals("46", info.temp);
        // Sunrise and sunset are expected as clock times and pressure with two decimals. Only the
        // pattern of the day is checked, since the weekday depends on the date the test runs.
        assertEquals("5:45", info.sunrise);
        assertEquals("19:26", info.sunset);
        assertEquals("1010.50", info.pressure);
        assertEquals(5, info.fiveDayWeathers.size());
        assertEquals("35", info.fiveDayWeathers.get(0).low);
        assertTrue(info.fiveDayWeathers.get(1).day.matches("[0-6]"));
        // A woeid with no weather gives null.
        assertNull(manager.getWeatherInfoByWoeid("1"));
    }
}
