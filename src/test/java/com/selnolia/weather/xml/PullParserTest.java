/*
 * Tests the three PullParser readers on short XML built in memory: the full place list, the first
 * place only, and the hot-city list, whose names are held in an attribute.
 */
package com.selnolia.weather.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnolia.weather.bean.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PullParserTest {

    private static InputStream xml(String text) {
        // getBytes uses the platform charset; every input here is ASCII, so any charset gives the
        // same bytes.
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void placesKeepWoeidAndNameAndNoPlaceGivesNull() {
        // The order of the child elements within a place does not matter, and unknown tags such as
        // kind are passed over.
        ArrayList<CityInfo> places = PullParser.getCityInfos(xml(
                "<places><place><woeid>1</woeid><kind>Town</kind><name>A</name></place>"
                        + "<place><name>B</name><woeid>2</woeid></place></places>"));
        assertEquals(2, places.size());
        assertEquals("A", places.get(0).name);
        assertEquals("2", places.get(1).woeid);
        // A places element with no place gives null.
        assertNull(PullParser.getCityInfos(xml("<places></places>")));
    }

    @Test
    public void firstPlaceStopsAtItsName() {
        CityInfo city = PullParser.getWoeid(xml(
                "<places><place><name>A</name><woeid>1</woeid></place><place><woeid>2</woeid></place></places>"));
        assertEquals("A", city.name);
        // Parsing ends after the first name, so the woeid that follows it is never read and stays
        // null.
        assertNull(city.woeid);
    }

    @Test
    public void hotCitiesTakeTheNameAttributeAndTheWoeidText() {
        ArrayList<CityInfo> citys = PullParser.getHotCitys(xml(
                "<citys><item name=\"Japan\">23424856</item></citys>"));
        assertEquals(1, citys.size());
        assertEquals("Japan", citys.get(0).name);
        assertEquals("23424856", citys.get(0).woeid);
        // An empty citys element gives an empty list, unlike getCityInfos, which gives null when
        // nothing is found.
        assertEquals(0, PullParser.getHotCitys(xml("<citys/>")).size());
    }
}
