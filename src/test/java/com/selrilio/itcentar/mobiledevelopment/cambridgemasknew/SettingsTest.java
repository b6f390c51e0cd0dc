/*
 * Exercises the settings screen reached from the main screen after signing up and logging in. The
 * account's profile is placed on the server between sign-up and log-in, so the local user row
 * starts from it. Each settings row opens a pane into the layout_empty_content_include_settings
 * container, and pressing back closes it and sends any changes. The tests check that panes cover
 * the list, that profile edits reach the server and the local row or are refused with a toast,
 * that valves can be listed, made primary, added and removed, that the notification, AQI-standard
 * and unit preferences are saved, and what logging out clears.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskCreateMask;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.TutorialActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.SmartMask;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun {

    private static final String PHONE = "7700900654";

    /**
     * Set by openSettings, so every test must call openSettings before using it or user().
     */
    private DatabaseHelper database;

    /** Signs up, has the account named on the server, logs in and opens the settings. */
    private Activity openSettings() throws Exception {
        // Sign-up first creates the account on the server. The fields written next are then copied
        // into the local row by the log-in that follows.
        enter(R.id.fragment_tutorial_screen_button_signUp, PHONE);
        server.account("+44", PHONE).put("name", "Ada").put("first_name", "Ada").put("last_name", "Lovelace")
                .put("email", "ada@engine.example").put("height", 165).put("weight", 55).put("birthdate", "1985-06-15");
        Activity main = enter(R.id.fragment_tutorial_screen_button_logIn, PHONE);
        database = new DatabaseHelper(main);
        click(main, R.id.activity_main_screen_imageView_btn_settings);
        // Returns the activity that clicking the settings button started.
        return next(main);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Cursor user(DatabaseHelper database, int id) {
        // Id 1 is the row created at log-in; the account tests read the primary user's values from
        // it.
        return database.getUserId(id);
    }

    private static void back(Activity settings) {
        // Each back is expected to close only the top pane: the test checks that the container is
        // empty afterwards and keeps using the same activity.
        settings.onBackPressed();
        settle();
    }

    /** The name, filter life and star of each row of the smart-valve list. */
    private static List<String> valves(Activity settings) {
        // Settling first lets the RecyclerView lay out its rows. Only attached children are read,
        // and each one becomes text such as "Ada 75 % *", with the star added when the row's star
        // icon is visible.
        settle();
        RecyclerView list = settings.findViewById(R.id.fragment_settings_smartValue_recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.item_settings_smart_valves_textView_name) + " " + text(row, R.id.item_settings_smart_valves_textView_percent)
                    + (row.findViewById(R.id.item_settings_smart_valves_imageView_star).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        return rows;
    }

    private static void openValve(Activity settings, int row) {
        RecyclerView list = settings.findViewById(R.id.fragment_settings_smartValue_recyclerView);
        // The row index counts attached children, matching the order valves() reports.
        list.getChildAt(row).findViewById(R.id.item_settings_smart_valves_constrainLayout).performClick();
        settle();
    }

    private static String detail(Activity settings, String field) {
        // The view id is looked up by name, so passing "title" reads the textView_title field of
        // the single-valve pane.
        return text(settings.getWindow().getDecorView(), settings.getResources().getIdentifier(
                "fragment_main_settings_smart_valves_single_person_textView_" + field, "id", settings.getPackageName()));
    }

    /** Whether the open pane hides the whole settings list, down to "Log out". */
    private static boolean paneCoversTheList(Activity settings) {
        settle();
        // The pane is the container's first child, and the list is taken as the parent of the "Log
        // out" text.
        View pane = ((ViewGroup) settings.findViewById(R.id.layout_empty_content_include_settings)).getChildAt(0);
        View list = (View) settings.findViewById(R.id.activity_main_settings_textView_logout).getParent();
        int[] paneAt = new int[2], listAt = new int[2];
        pane.getLocationOnScreen(paneAt);
        list.getLocationOnScreen(listAt);
        // Compares vertical screen positions: the pane must start at or above the list's top and
        // end at or below its bottom. For example, a pane at y 0 with height 1920 covers a list at
        // y 200 with height 1500, because 0 ≤ 200 and 1920 ≥ 1700.
        return paneAt[1] <= listAt[1] && paneAt[1] + pane.getHeight() >= listAt[1] + list.getHeight();
    }

    @Test
    public void eachPaneHidesTheSettingsList() throws Exception {
        Activity settings = openSettings();
        for (int row : new int[]{R.id.activity_main_settings_constraintLayout_darthVader, R.id.activity_main_settings_constraintLayout_smartValve,
                R.id.activity_main_settings_constraintLayout_notifications, R.id.activity_main_settings_constraintLayout_aqi_standard,
                R.id.activity_main_settings_constraintLayout_unit_system}) {
            click(settings, row);
            assertTrue(paneCoversTheList(settings));
            // The smart-valve pane also opens the first valve's detail, which must cover the list
            // too. That leaves two panes stacked, so it takes one extra back.
            if (row == R.id.activity_main_settings_constraintLayout_smartValve) {
                openValve(settings, 0);
                assertTrue(paneCoversTheList(settings));
                back(settings);
            }
            back(settings);
            // After the backs the container must hold no pane, so the next row starts from the
            // bare list.
            assertEquals(0, ((ViewGroup) settings.findViewById(R.id.layout_empty_content_include_settings)).getChildCount());
        }
    }

    @Test
    public void accountChangesGoToTheServerAndTheLocalRow() throws Exception {
        Activity settings = openSettings();
        assertEquals("Ada", text(settings.getWindow().getDecorView(), R.id.activity_main_settings_textView_darthVader));
        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        assertEquals("Ada", text(settings.getWindow().getDecorView(), R.id.fragment_settings_account_textView_name));
        type(settings, R.id.fragment_settings_account_textView_name, "Ada King");
        type(settings, R.id.fragment_settings_account_textView_email, "ada@king.example");
        type(settings, R.id.fragment_settings_account_textView_weight, "57");
        type(settings, R.id.fragment_settings_account_textView_height, "166");
        // Each tap on the gender field switches it, Female then Male, so two taps return it to
        // where it started.
        click(settings, R.id.fragment_settings_account_textView_gender);
        assertEquals("Female", text(settings.getWindow().getDecorView(), R.id.fragment_settings_account_textView_gender));
        click(settings, R.id.fragment_settings_account_textView_gender);
        assertEquals("Male", text(settings.getWindow().getDecorView(), R.id.fragment_settings_account_textView_gender));
        click(settings, R.id.fragment_settings_account_textView_dateOfBirth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so index 2 shows as "Mar" here and index 3 is sent as
        // month 04 further down.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        back(settings);

        JSONObject account = server.account("+44", PHONE);
        waitFor(() -> "Ada King".equals(account.optString("name")));
        assertEquals("ada@king.example", account.getString("email"));
        assertEquals(57, account.getInt("weight"));
        assertEquals(166, account.getInt("height"));
        Cursor user = user(database, 1);
        // The first cursor serves only for its column index; a fresh cursor is fetched on each
        // poll so that the wait sees the updated row.
        waitFor(() -> "Ada King".equals(user(database, 1).getString(user.getColumnIndex("name"))));
        Cursor changed = user(database, 1);
        assertEquals("ada@king.example", changed.getString(changed.getColumnIndex("email")));
        assertEquals(166, changed.getInt(changed.getColumnIndex("height")));

        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        assertEquals("07 Mar 1990", text(settings.getWindow().getDecorView(), R.id.fragment_settings_account_textView_dateOfBirth));

        // A gender or a birth date alone is sent too.
        click(settings, R.id.fragment_settings_account_textView_gender);
        back(settings);
        waitFor(() -> "F".equals(account.optString("gender")));
        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        click(settings, R.id.fragment_settings_account_textView_dateOfBirth);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 3, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        back(settings);
        waitFor(() -> "1991-04-08".equals(account.optString("birthdate")));
    }

    @Test
    public void profileTheServerRefusesSaysWhyAndChangesNothing() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        // Each refused edit gets its own toast. The email is rejected first, then a height outside
        // 0 to 300.
        type(settings, R.id.fragment_settings_account_textView_email, "ada.example");
        back(settings);
        waitFor(() -> "Enter a valid e-mail address.".equals(ShadowToast.getTextOfLatestToast()));
        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        type(settings, R.id.fragment_settings_account_textView_height, "400");
        back(settings);
        waitFor(() -> "Height must be 0 to 300 cm and weight 0 to 500 kg.".equals(ShadowToast.getTextOfLatestToast()));
        // An emptied weight sends nothing.
        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        type(settings, R.id.fragment_settings_account_textView_weight, "");
        back(settings);
        // A bare server answer turns even a valid email into the generic error toast.
        server.answerBare(true);
        click(settings, R.id.activity_main_settings_constraintLayout_darthVader);
        settle();
        type(settings, R.id.fragment_settings_account_textView_email, "ada@bare.example");
        back(settings);
        waitFor(() -> "An error occurred, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        server.answerBare(false);
        // After all these failures, the server and the local row still hold the original email,
        // height and weight.
        assertEquals("ada@engine.example", server.account("+44", PHONE).getString("email"));
        Cursor user = user(database, 1);
        assertEquals("ada@engine.example", user.getString(user.getColumnIndex("email")));
        assertEquals(165, user.getInt(user.getColumnIndex("height")));
        assertEquals(55, server.account("+44", PHONE).getInt("weight"));
    }

    @Test
    public void smartValvesListDetailPrimaryAndAdd() throws Exception {
        Activity settings = openSettings();
        // A stored filter value of "0.25" shows as 75 %, and "12.5", 57 and 37 show as the hours
        // worn, the average AQI and the estimated hours on the detail pane.
        database.updateUserSmartValveData("0.25", "12.5", 57, 40, 37);
        database.updateUserPrimarySmartValveOnlyBattery(80);
        database.setUserPrimaryMac(SmartMask.ADDRESS, "01 02 2026");
        // The second user has no valve data, so its row shows 100 % and no star.
        database.insertNewSecondaryUser("Unknown.username", "Kid", "Kid", "Lovelace", "M", "0000-00-00", 20, 110, "", "", "", 0);
        click(settings, R.id.activity_main_settings_constraintLayout_smartValve);
        assertEquals("[Ada 75 % *, Kid 100 %]", valves(settings).toString());

        openValve(settings, 0);
        assertEquals("Ada", detail(settings, "title"));
        assertEquals("75 %", detail(settings, "filterLife"));
        assertEquals("80 %", detail(settings, "batteryPercentage"));
        assertEquals("01 02 2026", detail(settings, "maskAdd"));
        assertEquals("12.5 hours", detail(settings, "hoursWorn"));
        assertEquals("57 us", detail(settings, "averageAQI"));
        assertEquals("37 hours", detail(settings, "estimateHours"));
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_renewFilter);
        // Renew filter must start a VIEW intent for the official web site string.
        Intent site = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(settings.getString(R.string.officialWebSite), site.getDataString());
        back(settings);

        openValve(settings, 1);
        // Marking the second row primary moves the star to it, both in the detail pane and in the
        // list.
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_primaryStart);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fragment_main_settings_smart_valves_single_person_imageView_star).getVisibility());
        back(settings);
        assertEquals("[Ada 75 %, Kid 100 % *]", valves(settings).toString());

        click(settings, R.id.fragment_settings_smartValue_constrainLayout_add);
        // Adding creates user 3 at once, then finishes settings and opens mask setup.
        assertEquals(3, database.getLastAddUserId());
        assertTrue(settings.isFinishing());
        assertTrue(next(settings) instanceof SettingUpMaskActivity);
    }

    @Test
    public void removingAMask() throws Exception {
        Activity settings = openSettings();
        database.setUserPrimaryMac(SmartMask.ADDRESS, "01 02 2026");
        JSONObject reading = new JSONObject().put("mask_uid", SmartMask.ADDRESS).put("name", "Ada").put("used_time_period",
                new JSONArray().put(new JSONObject().put("start", "2026-01-01 10:00:00").put("end", "2026-01-01 11:00:00")));
        // Posting one hour of use for the primary's mask makes the server know that mask; the
        // callback is left empty because only the server side is needed.
        new AsyncTaskCreateMask(settings, reading, (a, b, c, d, e, f) -> { }).execute();
        waitFor(() -> server.maskHours(SmartMask.ADDRESS) != null);
        database.insertNewSecondaryUser("Unknown.username", "Kid", "Kid", "Lovelace", "M", "0000-00-00", 20, 110, "", "", "", 0);
        database.setUserMac(2, "C0:FF:EE:00:00:02", "02 02 2026");
        // The second user, with a mask the server has never seen, becomes primary before the list
        // opens.
        database.setPrimaryUser(2);
        click(settings, R.id.activity_main_settings_constraintLayout_smartValve);

        // The primary is removed: row 1 becomes primary, and the server knows no such mask.
        openValve(settings, 1);
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_remove);
        assertTrue(settings.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_remove_question).isShown());
        // Answering no hides the question and leaves the users untouched, as the unchanged last id
        // 2 shows.
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_textView_remove_no);
        assertFalse(settings.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_remove_question).isShown());
        assertEquals(2, database.getLastAddUserId());
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_remove);
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_textView_remove_yes);
        // Removal goes ahead locally even though the server answers with an error. Only the first
        // user remains, and it becomes primary.
        waitFor(() -> "This account has no mask C0:FF:EE:00:00:02.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[Ada 100 % *]", valves(settings).toString());

        // Row 1 stays, but its mask is gone from the server.
        openValve(settings, 0);
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_remove);
        click(settings, R.id.fragment_main_settings_smart_valves_single_person_textView_remove_yes);
        // Removing the remaining mask clears its hours on the server while the user's row stays in
        // the list.
        waitFor(() -> server.maskHours(SmartMask.ADDRESS) == null);
        assertEquals("[Ada 100 % *]", valves(settings).toString());
    }

    @Test
    public void notificationThresholdIsSavedThenSent() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.activity_main_settings_constraintLayout_notifications);
        settle();
        SeekBar seekBar = settings.findViewById(R.id.fragment_settings_notification_seekBar);
        // x sits 120/300 of the way along the padded track. With a width of 1000 and padding of 50
        // on each side, that is 50 + 900 × 120 / 300 = 410, which lands the bar on 120 if its
        // range spans 300.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 120f / 300;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, 10, 0));
        Cursor user = user(database, 1);
        // The threshold reaches the local row during the drag, before back is pressed; the server
        // gets it only after back.
        assertEquals(120, user.getInt(user.getColumnIndex("aqiThresholdNotification")));
        back(settings);
        waitFor(() -> server.account("+44", PHONE).optInt("aqi_threshold") == 120);
        // Sending the threshold must leave the birth date the server already held as it was.
        assertEquals("1985-06-15", server.account("+44", PHONE).getString("birthdate"));
    }

    @Test
    public void aqiStandardAndUnitSystemAreSaved() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.activity_main_settings_constraintLayout_aqi_standard);
        settle();
        click(settings, R.id.fragment_settings_aqi_standard_constrainLayout_china);
        assertTrue(settings.findViewById(R.id.fragment_settings_aqi_standard_imageView_china).isShown());
        assertFalse(settings.findViewById(R.id.fragment_settings_aqi_standard_imageView_us).isShown());
        // The choice lands in the preferences as soon as it is tapped, and reaches the server
        // after back.
        assertEquals("cn", settings().getString("data_from", null));
        back(settings);
        waitFor(() -> "cn".equals(server.account("+44", PHONE).optString("data_from")));
        assertEquals("1985-06-15", server.account("+44", PHONE).getString("birthdate"));

        click(settings, R.id.activity_main_settings_constraintLayout_unit_system);
        settle();
        click(settings, R.id.fragment_settings_unit_system_constrainLayout_imperial);
        assertTrue(settings.findViewById(R.id.fragment_settings_unit_system_imageView_imperial).isShown());
        // The unit system is stored as "F" for imperial and "C" for metric, and each tap replaces
        // the stored value.
        assertEquals("F", settings().getString("defaultUnitSystem", null));
        click(settings, R.id.fragment_settings_unit_system_constrainLayout_metric);
        assertEquals("C", settings().getString("defaultUnitSystem", null));
    }

    @Test
    public void contactUsOpensTheSiteAndLogOutForgetsEverything() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.activity_main_settings_constraintLayout_contactUS);
        assertEquals(settings.getString(R.string.officialWebSite), shadowOf(settings).getNextStartedActivity().getDataString());

        click(settings, R.id.activity_main_settings_textView_logout);
        // Log-out empties the preferences and deletes the database file. It then starts the
        // tutorial with exactly the flags that clear the task.
        assertTrue(settings().getAll().isEmpty());
        assertFalse(settings.getDatabasePath("CambridgeMask.db").exists());
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tutorial.getFlags());
    }
}
