/*
 * Checks the saved-city table through the DatabaseUtilImpl singleton. Two cities are added and
 * listed with the last one added first. One is then deleted, and delete answers true for an
 * existing city and false for null.
 */
package com.selnolia.weather.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selnolia.weather.bean.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilImplTest {

    @Test
    public void savedCitiesAreListedNewestFirstAndDeletedByWoeid() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseUtilImpl db = DatabaseUtilImpl.getDataUtil();
        db.add(new CityInfo("London", "44418"), context);
        db.add(new CityInfo("Paris", "615702"), context);

        ArrayList<CityInfo> citys = db.selectByAll(context);
        assertEquals(2, citys.size());
        // Paris was added second but comes first in the list.
        assertEquals("Paris", citys.get(0).name);
        assertEquals("615702", citys.get(0).woeid);
        assertEquals("London", citys.get(1).name);

        assertTrue(db.delete(new CityInfo("Paris", "615702"), context));
        citys = db.selectByAll(context);
        assertEquals(1, citys.size());
        assertEquals("44418", citys.get(0).woeid);
        // A null city gives false rather than an exception.
        assertFalse(db.delete(null, context));
    }
}
