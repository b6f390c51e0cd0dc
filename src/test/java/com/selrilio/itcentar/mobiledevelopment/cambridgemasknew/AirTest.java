/*
 * Robolectric tests of the main screen's air display. A user logs in through the tutorial against
 * the test server, and the phone's GPS is moved to places listed in stubs/host/places.json. The
 * shown city, country, AQI, band drawables, wind, temperature and forecast points are then checked
 * against that file. Further tests cover the days view, the AQI standard and unit settings across
 * a restart, the data shown when the server is down, and the refresh button's progress and failure
 * toasts.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirTest extends AppRun {

    /**
     * These are the pollutant keys in the order of the screen's weather_1 to weather_6 views;
     * assertShows pairs them by index.
     */
    private static final String[] LINES = {"p1", "o3", "co", "p2", "n2", "s2"};
    /**
     * Indexed by band(): green for an AQI up to 50, through dark red above 300.
     */
    private static final int[] CLOUD_BANDS = {R.drawable.main_screen_cloud_green, R.drawable.main_screen_cloud_yellow,
            R.drawable.main_screen_cloud_orange, R.drawable.main_screen_cloud_red, R.drawable.main_screen_cloud_purple, R.drawable.main_screen_cloud_dark_red};
    /**
     * The line drawables follow the same band order as the cloud ones.
     */
    private static final int[] LINE_BANDS = {R.drawable.main_screen_line_green, R.drawable.main_screen_line_yellow,
            R.drawable.main_screen_line_orange, R.drawable.main_screen_line_red, R.drawable.main_screen_line_purple, R.drawable.main_screen_line_red_dark};

    @Before
    public void phone() {
        Application application = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so the screen's location request needs no
        // prompt.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is on, and moveTo reports its fixes on GPS.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private static JSONObject place(String city) throws Exception {
        // The file is read again on each call; it is a JSON array of place objects matched by
        // their "city" field.
        JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/host/places.json")), "UTF-8"));
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).getString("city").equals(city)) {
                return places.getJSONObject(i);
            }
        }
        // An unknown city fails the test, with the name as its message.
        throw new AssertionError(city);
    }

    /** Moves the phone there, after the location's own ten-minute update interval. */
    private static void moveTo(double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Both times come from the Robolectric clock after the idle, so the fix carries the
        // advanced current time.
        location.setTime(SystemClock.elapsedRealtime());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(location);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int band(int aqi) {
        // The upper bounds 50, 100, 150, 200 and 300 give bands 0 to 4, and anything higher gives
        // 5. For example, 120 gives band 2, which is orange.
        return aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
    }

    private static int drawable(Activity activity, int id) {
        // Compares by the resource the drawable was created from, as Robolectric records it, so
        // two drawables from one resource match.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of one view of each forecast point. */
    private static List<String> points(Activity activity, int id) {
        // settle first lets the list lay out. Only attached children are counted, so this is the
        // visible rows, not the adapter's size.
        settle();
        RecyclerView forecast = activity.findViewById(R.id.activity_main_screen_recyclerView_temperature_point);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < forecast.getChildCount(); i++) {
            texts.add(((TextView) forecast.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Checks that the screen shows this place's air in this standard ("us" or "cn"). */
    private static void assertShows(Activity main, String city, String standard) throws Exception {
        JSONObject place = place(city);
        // Waits on the city first. The remaining fields are read once it matches, without a wait
        // of their own.
        waitFor(() -> city.equals(text(main, R.id.activity_main_screen_textView_city)));
        assertEquals(place.getString("country"), text(main, R.id.activity_main_screen_textView_country));
        // The field name is "aqi" plus the standard, so "us" reads aqius and "cn" reads aqicn.
        int aqi = place.getJSONObject("pollution").getInt("aqi" + standard);
        assertEquals(String.valueOf(aqi), text(main, R.id.activity_main_screen_textView_central_big_number));
        assertEquals(CLOUD_BANDS[band(aqi)], drawable(main, R.id.activity_main_screen_imageView_cloud));
        int[] numbers = {R.id.activity_main_screen_textView_two_menu_weather_1_number, R.id.activity_main_screen_textView_two_menu_weather_2_number,
                R.id.activity_main_screen_textView_two_menu_weather_3_number, R.id.activity_main_screen_textView_two_menu_weather_4_number,
                R.id.activity_main_screen_textView_two_menu_weather_5_number, R.id.activity_main_screen_textView_two_menu_weather_6_number};
        int[] lines = {R.id.activity_main_screen_imageView_two_menu_weather_1_color_line, R.id.activity_main_screen_imageView_two_menu_weather_2_color_line,
                R.id.activity_main_screen_imageView_two_menu_weather_3_color_line, R.id.activity_main_screen_imageView_two_menu_weather_4_color_line,
                R.id.activity_main_screen_imageView_two_menu_weather_5_color_line, R.id.activity_main_screen_imageView_two_menu_weather_6_color_line};
        // For each of the six lines, the number and its band drawable are checked. For example, a
        // p2 value of 160 needs the text "160" and band 3, the red line.
        for (int i = 0; i < 6; i++) {
            int value = place.getJSONObject("pollution").getJSONObject(LINES[i]).getInt("aqi" + standard);
            assertEquals(String.valueOf(value), text(main, numbers[i]));
            assertEquals(LINE_BANDS[band(value)], drawable(main, lines[i]));
        }
        // Wind is the ws value with " ms" appended.
        assertEquals(place.getJSONObject("weather").getInt("ws") + " ms", text(main, R.id.activity_main_screen_textView_wind));
    }

    /** Logs in and moves the phone to London. */
    private Activity mainInLondon() throws Exception {
        // enter walks the tutorial's Log in, the number and the code the server sends, and returns
        // the activity started after.
        Activity main = enter(R.id.fragment_tutorial_screen_button_logIn, "7700900789");
        assertTrue(main instanceof MainScreenActivity);
        // London at 51.5, -0.12 is the first fix of the test.
        moveTo(51.5, -0.12);
        assertShows(main, "London", "us");
        // Before the first fix no air was asked for, so none for the position 0, 0.
        assertFalse(ShadowToast.showedToast("No place with air data near this position."));
        return main;
    }

    @Test
    public void mainScreenShowsTheAirWhereThePhoneIs() throws Exception {
        Activity main = mainInLondon();
        // Metric here; the settings test later expects the same 12 converted.
        assertEquals("12\u00B0C", text(main, R.id.activity_main_screen_textView_temperatur));
        List<String> times = points(main, R.id.item_temperature_point_screen_textView_hours_weather_1_current_title);
        // Four forecast points are expected, each labelled with an hour such as "3 PM".
        assertEquals(4, times.size());
        for (String time : times) {
            assertTrue(time, time.matches("\\d{1,2} [AP]M"));
        }

        // A second move must replace London with Beijing, so updates keep arriving after the first
        // fix.
        moveTo(39.9, 116.4);
        assertShows(main, "Beijing", "us");
    }

    @Test
    public void daysShowFourWeekdays() throws Exception {
        Activity main = mainInLondon();
        // The days tab reuses the forecast list, so the same title view now holds weekday names.
        click(main, R.id.activity_main_screen_textView_days);
        List<String> days = points(main, R.id.item_temperature_point_screen_textView_hours_weather_1_current_title);
        assertEquals(4, days.size());
        // A distinct count of 4 means no weekday repeats.
        assertEquals(4, days.stream().distinct().count());
        for (String day : days) {
            // The pattern spells each weekday as a stem plus "day", e.g. Tues plus day.
            assertTrue(day, day.matches("(Mon|Tues|Wednes|Thurs|Fri|Satur|Sun)day"));
        }
    }

    @Test
    public void settingsChangeTheStandardAndTheUnitAndARestartShowsTheLastAir() throws Exception {
        Activity main = mainInLondon();

        click(main, R.id.activity_main_screen_imageView_btn_settings);
        Activity settings = next(main);
        click(settings, R.id.activity_main_settings_constraintLayout_aqi_standard);
        settle();
        click(settings, R.id.fragment_settings_aqi_standard_constrainLayout_china);
        // Each settle lets a page change finish before the next click. The first back closes the
        // standard page, the second the unit page, and the third the settings screen.
        settings.onBackPressed();
        settle();
        click(settings, R.id.activity_main_settings_constraintLayout_unit_system);
        settle();
        click(settings, R.id.fragment_settings_unit_system_constrainLayout_imperial);
        settings.onBackPressed();
        settle();
        settings.onBackPressed();
        settle();
        // restart destroys every started activity and launches anew, so both choices must outlive
        // the activities.
        main = restart();
        Activity shown = main;
        // Waiting for the F suffix lets the new screen's data arrive before assertShows reads it.
        waitFor(() -> text(shown, R.id.activity_main_screen_textView_temperatur).endsWith("F"));
        assertShows(main, "London", "cn");
        // 12 * 1.8 + 32 is 53.6, and the int cast gives 53, so the text must read "53°F".
        assertEquals((int) (12 * 1.8 + 32) + "\u00B0F", text(main, R.id.activity_main_screen_textView_temperatur));
        assertEquals("CN AQI", text(main, R.id.activity_main_screen_textView_us_aq));
        // Only the running screen listens for the location.
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The list must hold just the new main activity; a listener left registered by a destroyed
        // one would fail this.
        assertEquals(Collections.singletonList(main), shadowOf(locations).getLocationUpdateListeners());

        // With the server down, the restarted screen must still show London and four temperature
        // points.
        server.stop();
        main = restart();
        assertEquals("London", text(main, R.id.activity_main_screen_textView_city));
        assertEquals("United Kingdom", text(main, R.id.activity_main_screen_textView_country));
        assertEquals(4, points(main, R.id.item_temperature_point_screen_textView_hours_weather_1_temperature).size());
        server.listen();
    }

    @Test
    public void refreshWaitsForTheAnswerAndFailuresSaySo() throws Exception {
        Activity main = mainInLondon();
        View progress = main.findViewById(R.id.activity_main_screen_progressBar);
        View refresh = main.findViewById(R.id.activity_main_screen_imageView_btn_refresh);
        // Checked right after the click with no idle: the progress bar is shown in place of the
        // refresh button.
        refresh.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        // The bar hides once the answer is handled, and the button returns.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // reset clears earlier toasts, so the wait matches only one from this step.
        ShadowToast.reset();
        // This position must end in the no-place toast.
        moveTo(-60, -140);
        waitFor(() -> "No place with air data near this position.".equals(ShadowToast.getTextOfLatestToast()));

        // With answerBare(true), a refresh must end in the load-failure toast, and the button must
        // come back.
        server.answerBare(true);
        refresh.performClick();
        waitFor(() -> "New data is not loaded, try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        server.answerBare(false);

        ShadowToast.reset();
        // A stopped server must give the same toast as the bare answer, with the button shown
        // again.
        server.stop();
        refresh.performClick();
        waitFor(() -> "New data is not loaded, try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        server.listen();
    }
}
