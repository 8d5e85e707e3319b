/*
 * Robolectric tests that drive WeatherActivity end to end against one class-wide stub server. Each
 * test seeds the city database and the "weather" preferences, launches through Remote and waits
 * for the weather to show. It then presses keys or clicks views and checks screen texts, dialogs,
 * toasts, saved cities and the saved woeid. Each input is followed by looper idle time so
 * animations and worker threads can finish. The @After method destroys the activity and any second
 * server.
 */
package com.selnolia.weather.activity;

import static com.selnolia.weather.Loopers.idle;
import static com.selnolia.weather.Loopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolia.weather.R;
import com.selnolia.weather.Remote;
import com.selnolia.weather.StubServers;
import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.dynamic.CloudyManager;
import com.selnolia.weather.dynamic.DynamicManagerFactory;
import com.selnolia.weather.dynamic.SnowManager;
import com.selnolia.weather.dynamic.WindManager;
import com.selnolia.weather.tool.DatabaseUtilImpl;
import com.selnolia.weather.view.ChangeCityDialog;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Locale;

import stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    /**
     * One server for the whole class. Starting it sets the weather.server property the app reads.
     */
    @ClassRule
    public static final StubServers SERVER = new StubServers();
    private ActivityController<WeatherActivity> controller;
    private WeatherActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A second server, started only by tests that need no city for this machine. After the test it
     * is stopped and the app is pointed back at SERVER.
     */
    private WeatherServer other;

    @After
    public void destroy() {
        // Some tests already destroyed the activity themselves, and a second destroy is skipped.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (other != null) {
            other.stop();
            SERVER.use();
        }
    }

    /**
     * Stores the city in the database and its woeid in the "weather" preferences. Tests later read
     * that woeid back as the current city.
     */
    private void saveCity(String name, String woeid) {
        DatabaseUtilImpl.getDataUtil().add(new CityInfo(name, woeid), app);
        app.getSharedPreferences("weather", 0).edit().putString("woeid", woeid).commit();
    }

    private void start() {
        controller = Remote.launch();
        activity = controller.get();
    }

    /**
     * Each key is followed by 800 ms of looper time. dispatchKeyEvent drops key-downs while an
     * animation runs, so a shorter gap could lose the next key.
     */
    private void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            Remote.press(root(), keyCode);
            idle(800);
        }
    }

    /**
     * performClick goes straight to onClick, without focus or key routing.
     */
    private void click(int id) {
        root().findViewById(id).performClick();
        idle(800);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private String text(int id) {
        return text(root(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ArrayList<String> savedCitys() {
        ArrayList<String> names = new ArrayList<String>();
        for (CityInfo city : DatabaseUtilImpl.getDataUtil().selectByAll(app)) {
            names.add(city.name);
        }
        return names;
    }

    private void noCityForThisMachine() throws Exception {
        other = StubServers.startWithoutThisMachine();
    }

    /**
     * bt_city opens the city list and tv_list_add opens the chooser. The wait ends once
     * WeatherView has built relaSelectCity.
     */
    private void openChooser() {
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        click(R.id.bt_city);
        click(R.id.tv_list_add);
        waitFor(() -> WeatherView.getInstance().relaSelectCity != null);
        idle(800);
    }

    /**
     * Looks the child up inside a given panel, because several panels reuse the same child ids,
     * such as tv_temperature.
     */
    private String text(int parent, int id) {
        return text(activity.findViewById(parent), id);
    }

    /** True once no worker thread of WeatherModer is left running. */
    private static boolean noWorkerLeft() {
        // Any stack frame of a class nested in WeatherModer (class name with "$") counts as a
        // running worker. Chooser tests wait for none to be left before they end.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(WeatherModer.class.getName() + "$")) {
                    return false;
                }
            }
        }
        return true;
    }

    private void waitForWeather(String city) {
        // The weather counts as shown when the main panel is visible and bt_city names the city. A
        // further second of looper time lets the animations finish.
        waitFor(() -> WeatherView.getInstance().relaWeatherMain.getVisibility() == View.VISIBLE
                && city.equals(((TextView) activity.findViewById(R.id.bt_city)).getText().toString()));
        idle(1000);
    }

    @Test
    public void startWithASavedCityShowsItsWeather() {
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        assertEquals(View.GONE, activity.findViewById(R.id.rela_login).getVisibility());
        // Values the stub server gives for London, shown in Fahrenheit by default.
        assertEquals("46", text(R.id.rela_weather_mini, R.id.tv_temperature));
        assertEquals("℉", text(R.id.rela_weather_mini, R.id.tv_temperature_unit));
        assertEquals("Partly Cloudy", text(R.id.rela_weather_mini, R.id.tv_weather_text));
        assertEquals("35°~47°", text(R.id.rela_weather_mini, R.id.tv_top_and_low_temperature));
        // The expected weekday is today's full name in US English.
        assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                text(R.id.rela_weather_mini, R.id.tv_week));
        ImageView icon = activity.findViewById(R.id.rela_weather_mini).findViewById(R.id.img_weather);
        assertEquals(R.drawable.weather_icon_30, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(DynamicManagerFactory.getDynamicManager() instanceof CloudyManager);
        boolean sent = false;
        // At least one broadcast with this action must have been sent while loading.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent |= intent.getAction().equals("launcher.weather.broadreceive");
        }
        assertTrue(sent);
    }

    @Test
    public void firstStartSavesTheCityOfThisMachine() {
        // With no saved city, the app looks up this machine's city, here London, then saves it and
        // makes it current.
        start();
        waitForWeather("London");
        assertEquals("[London]", savedCitys().toString());
        assertEquals("2000274", app.getSharedPreferences("weather", 0).getString("woeid", ""));
    }

    @Test
    public void firstStartWithNoCityOpensTheChangeCityDialogAndClosingItLeaves() throws Exception {
        // Dismissing the change-city dialog must finish the activity and leave no city saved.
        noCityForThisMachine();
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeCityDialog);
        assertTrue(savedCitys().isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeCityDialogSearchesAsYouTypeAndPicksACity() throws Exception {
        noCityForThisMachine();
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeCityDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_citys);
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("springfield");
        // Typing alone starts the search, with no button click. Position 1 of the two results is
        // the Springfield whose woeid is 2004521.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        waitForWeather("Springfield");
        assertFalse(activity.isFinishing());
        assertEquals("[Springfield]", savedCitys().toString());
        assertEquals("2004521", app.getSharedPreferences("weather", 0).getString("woeid", ""));

        // A second dialog on the same activity: a blank search of " " must list nothing, even
        // after 2 s.
        Dialog again = new ChangeCityDialog(activity, null);
        again.show();
        ((EditText) again.findViewById(R.id.edit_search)).setText(" ");
        again.findViewById(R.id.bt_search).performClick();
        idle(2000);
        assertEquals(0, ((ListView) again.findViewById(R.id.list_citys)).getAdapter().getCount());
    }

    @Test
    public void detailedViewShowsTheDetailsAndFourDays() {
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        // Right from the main view (state 0) opens the details. Left from them (state 1) closes
        // them again.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, root().findViewById(R.id.linear_weather_detailed).getVisibility());
        assertEquals(View.GONE, root().findViewById(R.id.rela_weather_mini).getVisibility());
        assertEquals("44°", text(R.id.tv_wind_chill));
        assertEquals("Northeast", text(R.id.tv_wind_direction));
        assertEquals("3  km/h", text(R.id.tv_wind_speed));
        assertEquals("87%", text(R.id.tv_humidity));
        assertEquals("1010.50  mb", text(R.id.tv_pressure));
        assertEquals("Steady", text(R.id.tv_rising));
        assertEquals("6.00  km", text(R.id.tv_visibility));
        assertEquals("5:45", text(R.id.tv_sunrise));
        assertEquals("19:26", text(R.id.tv_sunset));
        ArrayList<View> labels = new ArrayList<View>();
        // The humidity label must appear exactly once in the details and be on screen.
        root().findViewById(R.id.linear_weather_detailed).findViewsWithText(labels,
                app.getString(R.string.weather_humidity), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, labels.size());
        assertTrue(labels.get(0).isShown());
        View day2 = root().findViewById(R.id.rela_weather_1);
        // The fourth future day is visible in the details and GONE after going back.
        assertEquals(View.VISIBLE, root().findViewById(R.id.rela_weather_4).getVisibility());
        assertEquals("Hot", text(day2, R.id.tv_weather_text_futrue));
        assertEquals("39°~52°", text(day2, R.id.tv_top_and_low_temperature_futrue));

        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, root().findViewById(R.id.rela_weather_mini).getVisibility());
        assertEquals(View.GONE, root().findViewById(R.id.linear_weather_detailed).getVisibility());
        assertEquals(View.GONE, root().findViewById(R.id.rela_weather_4).getVisibility());
    }

    @Test
    public void unitSwitchChangesEveryTemperatureAndIsKept() {
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Switching to Celsius rounds each value: 46℉ gives (46−32)×5/9 = 7.8, so 8; the range
        // 35~47 gives 1.7~8.3, so 2°~8°; wind chill 44 gives 6.7, so 7; and 39~52 gives 3.9~11.1,
        // so 4°~11°.
        click(R.id.bt_change_unit);
        View mini = root().findViewById(R.id.rela_weather_mini);
        assertEquals("8", text(mini, R.id.tv_temperature));
        assertEquals("℃", text(mini, R.id.tv_temperature_unit));
        assertEquals("2°~8°", text(mini, R.id.tv_top_and_low_temperature));
        assertEquals("7°", text(R.id.tv_wind_chill));
        assertEquals("4°~11°", text(root().findViewById(R.id.rela_weather_1), R.id.tv_top_and_low_temperature_futrue));

        // After a fresh launch the temperature is still "8", so the Celsius choice was saved.
        controller.pause().stop().destroy();
        start();
        waitForWeather("London");
        assertEquals("8", text(root().findViewById(R.id.rela_weather_mini), R.id.tv_temperature));
    }

    private void openCityListOfLondonAndParis() {
        // Paris is only added to the database, while London is saved as current, so London fills
        // row 0 and carries the selected mark.
        DatabaseUtilImpl.getDataUtil().add(new CityInfo("Paris", "2001233"), app);
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        click(R.id.bt_city);
        // Each row loads its own temperature, so the test waits until the Paris row no longer
        // reads "Loading…".
        waitFor(() -> !text(R.id.linear_list_1, R.id.tv_list_temperature).equals("Loading…"));
    }

    @Test
    public void cityListShowsEachCityAndPickingOneMakesItCurrent() {
        openCityListOfLondonAndParis();
        assertEquals("London", text(R.id.linear_list_0, R.id.tv_list_name));
        // In list rows the unit sign follows the range, as in "35°~47℉".
        assertEquals("35°~47℉", text(R.id.linear_list_0, R.id.tv_list_temperature));
        assertEquals("Paris", text(R.id.linear_list_1, R.id.tv_list_name));
        assertEquals(View.VISIBLE, root().findViewById(R.id.linear_list_0).findViewById(R.id.img_list_selected).getVisibility());
        assertEquals(View.GONE, root().findViewById(R.id.linear_list_1).findViewById(R.id.img_list_selected).getVisibility());
        // Unused rows have an empty name.
        assertEquals("", text(R.id.linear_list_2, R.id.tv_list_name));

        // Row index 1 is Paris: the click makes it current and closes the list. The saved woeid is
        // read after destroy.
        click(R.id.linear_list_1);
        waitForWeather("Paris");
        assertEquals(View.GONE, root().findViewById(R.id.linear_city_list).getVisibility());
        controller.pause().stop().destroy();
        assertEquals("2001233", app.getSharedPreferences("weather", 0).getString("woeid", ""));
    }

    @Test
    public void deleteModeRemovesOtherCitiesButKeepsTheCurrentOne() {
        openCityListOfLondonAndParis();
        // In delete mode a click on another row deletes that city. A click on the current city
        // only shows a toast.
        click(R.id.tv_list_delete);
        click(R.id.linear_list_1);
        assertEquals("[London]", savedCitys().toString());
        assertEquals("", text(R.id.linear_list_1, R.id.tv_list_name));
        click(R.id.linear_list_0);
        assertEquals("[London]", savedCitys().toString());
        assertEquals("The current city cannot be deleted",
                text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_msg));
    }

    @Test
    public void chooserSearchAddsTheCityPicked() {
        openChooser();
        // Focusing the search entry makes onFocusChange show the search box.
        root().findViewById(R.id.linear_search).requestFocus();
        assertEquals(View.VISIBLE, root().findViewById(R.id.edit_search).getVisibility());
        ((EditText) root().findViewById(R.id.edit_search)).setText("Atlantis");
        click(R.id.bt_search);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.not_find), text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_msg));
        ((EditText) root().findViewById(R.id.edit_search)).setText("GLAS");
        click(R.id.bt_search);
        ViewGroup found = root().findViewById(R.id.linear_searched_citys);
        waitFor(() -> found.getChildCount() == 1);
        Button glasgow = (Button) ((ViewGroup) found.getChildAt(0)).getChildAt(0);
        assertEquals("Glasgow", glasgow.getText().toString());
        glasgow.performClick();
        waitForWeather("Glasgow");
        // The picked city is saved next to London and becomes current.
        assertEquals("[Glasgow, London]", savedCitys().toString());
        assertEquals("2000959", app.getSharedPreferences("weather", 0).getString("woeid", ""));
        waitFor(WeatherActivityTest::noWorkerLeft);
    }

    @Test
    public void chooserDrillsDownByKeysAndByClicks() {
        openChooser();
        // Hot countries lists 6 entries with United Kingdom selected. In the chooser, DOWN moves
        // the selection and CENTER opens the next level: 3 top-level areas, then counties after
        // DOWN and RIGHT. LEFT closes the counties again.
        click(R.id.linear_hot_country);
        ListView countries = root().findViewById(R.id.list_countrys);
        assertEquals(6, countries.getCount());
        assertEquals("United Kingdom", text(R.id.tv_selcted_country));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("United States", text(R.id.tv_selcted_country));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        ListView states = root().findViewById(R.id.list_top_level_administrative_area);
        waitFor(() -> states.getVisibility() == View.VISIBLE);
        assertEquals(3, states.getCount());
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        ListView counties = root().findViewById(R.id.list_second_level_administrative_area);
        waitFor(() -> counties.getVisibility() == View.VISIBLE);
        assertEquals("Springfield", text(R.id.tv_selcted_second_admin));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.GONE, counties.getVisibility());
        assertEquals("Illinois", text(R.id.tv_selcted_top_admin));
        // A click on area 0 opens its counties with New York selected. DOWN then CENTER picks
        // Buffalo.
        states.performItemClick(null, 0, 0);
        waitFor(() -> counties.getVisibility() == View.VISIBLE && text(R.id.tv_selcted_second_admin).equals("New York"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Buffalo", text(R.id.tv_selcted_second_admin));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        waitForWeather("Buffalo");
        assertEquals("[Buffalo, London]", savedCitys().toString());

        // Reopens the chooser after a city was picked, then waits until it is visible.
        click(R.id.tv_list_add);
        click(R.id.tv_list_add);
        waitFor(() -> WeatherView.getInstance().relaSelectCity.getVisibility() == View.VISIBLE);
        idle(800);
        // The continent toggle shows the continents. Europe lists 2 countries with United Kingdom
        // first, and the all-country entry lists 12.
        click(R.id.bt_continents);
        assertEquals(View.VISIBLE, root().findViewById(R.id.linear_all_continents).getVisibility());
        click(R.id.linear_continent_europe);
        waitFor(() -> countries.getVisibility() == View.VISIBLE && countries.getCount() == 2);
        assertEquals("United Kingdom", text(R.id.tv_selcted_country));
        click(R.id.linear_all_country);
        waitFor(() -> countries.getCount() == 12);
        waitFor(WeatherActivityTest::noWorkerLeft);
    }

    @Test
    public void backTwiceLeavesAndTheNextStartKeepsTheCity() {
        saveCity("London", "2000274");
        DatabaseUtilImpl.getDataUtil().add(new CityInfo("Paris", "2001233"), app);
        start();
        waitForWeather("London");
        // The first back on the main view shows a toast and keeps the screen. The second finishes
        // it. A new launch still opens London.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to leave",
                text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_msg));
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        start();
        waitForWeather("London");
    }

    @Test
    public void testCodeOpensTheTestDialogThatStartsAScene() {
        saveCity("London", "2000274");
        start();
        waitForWeather("London");
        // Digit keys go to testCode and passWord. The sequence 4, 5, 6 opens the test dialog.
        press(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_test_code)).setText("16");
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.findViewById(R.id.bt_test).performClick();
        assertTrue(DynamicManagerFactory.getDynamicManager() instanceof SnowManager);
        assertEquals(R.drawable.bg_snow_night,
                shadowOf(root().findViewById(R.id.rela_main).getBackground()).getCreatedFromResId());
        ((EditText) dialog.findViewById(R.id.et_test_code)).setText("");
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(false);
        dialog.findViewById(R.id.bt_test).performClick();
        assertTrue(DynamicManagerFactory.getDynamicManager() instanceof WindManager);
        assertEquals(R.drawable.bg_wind_day,
                shadowOf(root().findViewById(R.id.rela_main).getBackground()).getCreatedFromResId());
    }
}
